/*
 * Static helpers that read the app's local SQLite database and turn rows of tables such as
 * tb_models, tb_case, tb_faultCode, tb_problem and the tb_bk_ tables into model objects, string
 * lists or single values. Every public method opens its own connection through getReadableDatabase
 * or getWritableDatabase, runs one query, copies each row into a new object by column name, and
 * closes the cursor and the database in a finally block. The query either binds its values to ?
 * marks or appends a clause built by the caller. No connection, cursor or field is shared between
 * calls, so the methods can be called in any order and from separate screens. Exceptions are
 * caught and dropped, so a failure reaches the caller as an empty list, a null, a blank object or
 * an empty string, depending on the method. Only addHobbyList and updateHobbyList change data, and
 * getHobbyList reads the rows they leave.
 */
package com.welrirel.sescopg.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welrirel.sescopg.model.AdjustSettingInfo;
import com.welrirel.sescopg.model.BkEventNoticeInfo;
import com.welrirel.sescopg.model.BkForLibInfo;
import com.welrirel.sescopg.model.BkModelBookInfo;
import com.welrirel.sescopg.model.BkModelInfo;
import com.welrirel.sescopg.model.BookScoreInfo;
import com.welrirel.sescopg.model.BsPartsInfo;
import com.welrirel.sescopg.model.CaseInfo;
import com.welrirel.sescopg.model.CategoryInfo;
import com.welrirel.sescopg.model.ChatRecordInfo;
import com.welrirel.sescopg.model.ComponentInfo;
import com.welrirel.sescopg.model.ConsultTypeInfo;
import com.welrirel.sescopg.model.DriveInfo;
import com.welrirel.sescopg.model.FaultCodeInfo;
import com.welrirel.sescopg.model.ForLibRecordInfo;
import com.welrirel.sescopg.model.HomeSearchInfo;
import com.welrirel.sescopg.model.InformInfo;
import com.welrirel.sescopg.model.InstallManualInfo;
import com.welrirel.sescopg.model.ManualContentInfo;
import com.welrirel.sescopg.model.ModelParInfo;
import com.welrirel.sescopg.model.ModelsInfo;
import com.welrirel.sescopg.model.NewsInfo;
import com.welrirel.sescopg.model.OptionalInfo;
import com.welrirel.sescopg.model.OptionalPartInfo;
import com.welrirel.sescopg.model.PartsInfo;
import com.welrirel.sescopg.model.ProblemTypeInfo;
import com.welrirel.sescopg.model.PromptInfo;
import com.welrirel.sescopg.model.RVItemInfo;
import com.welrirel.sescopg.model.RepairKitInfo;
import com.welrirel.sescopg.model.RepairPartInfo;
import com.welrirel.sescopg.model.SearchKBInfo;
import com.welrirel.sescopg.model.SimulationCodeInfo;
import com.welrirel.sescopg.model.TechnologyInfo;
import com.welrirel.sescopg.model.TrainPlanInfo;
import com.welrirel.sescopg.model.TrainScoreInfo;
import com.welrirel.sescopg.model.TrainTypeInfo;
import com.welrirel.sescopg.model.TrainingMaterialInfo;
import com.welrirel.sescopg.model.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.angmarch.views.NiceInfo;

/**
 * The lint warning about SimpleDateFormat is turned off for the whole class. The only formatter,
 * in addHobbyList, uses the default locale. Its pattern yyyy-MM-dd HH:mm:ss produces zero-padded
 * text with the largest unit first, so sorting the text sorts the times, and the hobby queries
 * rely on that.
 */
@SuppressLint("SimpleDateFormat")
public class SqlHelper {

	/**
	 * 获取可读的数据库
	 * @param mContext
	 * @return SQLiteDatabase
	 */
	private static SQLiteDatabase getReadableDatabase(Context mContext){
		// A new SharpSescOpgDB helper is built on each call and is not kept anywhere. The method
		// that asked for the handle owns it and closes it in its own finally block, so no open
		// database outlives a single public method.
		SharpSescOpgDB sharpSescOpgDB = new SharpSescOpgDB(mContext);
		return sharpSescOpgDB.getReadableDatabase();
	}

	/**
	 * 获取可写的数据库
	 * @param mContext
	 * @return SQLiteDatabase
	 */
	private static SQLiteDatabase getWritableDatabase(Context mContext){
		// Works like getReadableDatabase, with a fresh helper and a handle that the calling method
		// closes. addHobbyList and updateHobbyList need this writable handle. Several read-only
		// methods further down also ask for it, although they run only select statements.
		SharpSescOpgDB sharpSescOpgDB = new SharpSescOpgDB(mContext);
		return sharpSescOpgDB.getWritableDatabase();
	}

	/**
	 * 获取机型列表按梯级分类
	 * @param mContext
	 * @param modelGrade
	 * @param modelType
	 * @return ArrayList<ModelsInfo>
	 */
	public static ArrayList<ModelsInfo> getModelsListByGrade(Context mContext,String modelGrade,String modelType) {
		// Collects every model whose grade and type both match exactly, sorted by modelCode. The
		// list is created before the try block, so the caller receives an empty list rather than
		// null when nothing matches or the query throws.
		ArrayList<ModelsInfo> list = new ArrayList<ModelsInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// Both values are bound to ? marks, so they are compared as plain text and cannot
			// change the SQL. A null argument makes Android's bind step throw; the empty catch
			// absorbs it and the list stays empty.
			cursor = db.rawQuery("select modelGUID,modelCode,modelName,modelGrade,modelPic,modelGradeName,"
				+ "modelGradePic,modelGradeColor,modelType,dataType from tb_models where "
				+ "modelGrade=? and modelType=? order by modelCode ", new String[]{modelGrade, modelType});
			if(cursor.getCount()>0)
			{
				// A new cursor sits before its first row, so moveToNext both moves onto each row
				// and reports false at the end. The loop therefore visits every row exactly once,
				// in modelCode order.
				while (cursor.moveToNext())
				{
					ModelsInfo model = new ModelsInfo();
					// Each column is found by name on every row. If a column is renamed in the
					// table, getColumnIndex returns -1 and the read throws. The method then
					// returns only the rows it had added before that point.
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setModelCode(cursor.getString(cursor.getColumnIndex("modelCode")));
					model.setModelName(cursor.getString(cursor.getColumnIndex("modelName")));
					model.setModelGrade(cursor.getString(cursor.getColumnIndex("modelGrade")));
					model.setModelPic(cursor.getString(cursor.getColumnIndex("modelPic")));
					model.setModelGradeName(cursor.getString(cursor.getColumnIndex("modelGradeName")));
					model.setModelGradePic(cursor.getString(cursor.getColumnIndex("modelGradePic")));
					model.setModelGradeColor(cursor.getString(cursor.getColumnIndex("modelGradeColor")));
					model.setModelType(cursor.getString(cursor.getColumnIndex("modelType")));
					model.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			// This cleanup runs after success and after failure. The null checks cover a throw
			// that happens before the cursor or the database was assigned, and the isClosed and
			// isOpen checks close only what is still open.
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 根据机型编号查找机型
	 * @param mContext
	 * @param key
	 * @param modelType
	 * @return ArrayList<ModelsInfo>
	 */
	public static ArrayList<ModelsInfo> getModelsList(Context mContext,String key,String modelType) {
		// Lists the models of one type, either all of them or only those whose modelCode contains
		// key, sorted by modelCode. All ten model columns are copied, the same set that the
		// grade-based overloads copy.
		ArrayList<ModelsInfo> list = new ArrayList<ModelsInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// TextUtils.isEmpty treats both null and "" as no filter. A null key therefore takes
			// the unfiltered branch instead of failing when the values are bound.
			if(TextUtils.isEmpty(key)){
				cursor = db.rawQuery("select modelGUID,modelCode,modelName,modelGrade,modelPic,modelGradeName,"
				+ "modelGradePic,modelGradeColor,modelType,dataType from tb_models where "
				+ "modelType=? order by modelCode ", new String[]{modelType});
			}else{
				// The key is wrapped in % on both sides inside the SQL, so it can match anywhere
				// in the code. For example, key "12" matches both "X120" and "A12B". A % or _
				// typed by the user acts as a wildcard, and SQLite's LIKE ignores ASCII letter
				// case by default.
				cursor = db.rawQuery("select modelGUID,modelCode,modelName,modelGrade,modelPic,modelGradeName,"
				+ "modelGradePic,modelGradeColor,modelType,dataType from tb_models where "
				+ "modelCode like '%'||?||'%' and modelType=? order by modelCode ", new String[]{key, modelType});
			}
			if(cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					ModelsInfo model = new ModelsInfo();
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setModelCode(cursor.getString(cursor.getColumnIndex("modelCode")));
					model.setModelName(cursor.getString(cursor.getColumnIndex("modelName")));
					model.setModelGrade(cursor.getString(cursor.getColumnIndex("modelGrade")));
					model.setModelPic(cursor.getString(cursor.getColumnIndex("modelPic")));
					model.setModelGradeName(cursor.getString(cursor.getColumnIndex("modelGradeName")));
					model.setModelGradePic(cursor.getString(cursor.getColumnIndex("modelGradePic")));
					model.setModelGradeColor(cursor.getString(cursor.getColumnIndex("modelGradeColor")));
					model.setModelType(cursor.getString(cursor.getColumnIndex("modelType")));
					model.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 根据机型编号查找机型按梯级分类
	 * @param mContext
	 * @param key
	 * @param modelType
	 * @param modelGrade
	 * @return ArrayList<ModelsInfo>
	 */
	public static ArrayList<ModelsInfo> getModelsListByGrade(Context mContext, String key, String modelType, String modelGrade) {
		// Applies the same key filter as getModelsList and adds an exact match on modelGrade. The
		// parameter order differs from the three-argument overload: this one takes the key and the
		// type before the grade, so callers must not swap the two overloads without reordering
		// their arguments.
		ArrayList<ModelsInfo> list = new ArrayList<ModelsInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			if(TextUtils.isEmpty(key)){
				// Each bound array must follow the order of its ? marks. Without a key the array
				// is type then grade. With a key it is key, type, grade.
				cursor = db.rawQuery("select modelGUID,modelCode,modelName,modelGrade,modelPic,modelGradeName,"
						+ "modelGradePic,modelGradeColor,modelType,dataType from tb_models where "
						+ "modelType=? and modelGrade=? order by modelCode ", new String[]{modelType, modelGrade});
			}else{
				cursor = db.rawQuery("select modelGUID,modelCode,modelName,modelGrade,modelPic,modelGradeName,"
						+ "modelGradePic,modelGradeColor,modelType,dataType from tb_models where "
						+ "modelCode like '%'||?||'%' and modelType=? and modelGrade=? order by modelCode ", new String[]{key, modelType, modelGrade});
			}
			if(cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					ModelsInfo model = new ModelsInfo();
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setModelCode(cursor.getString(cursor.getColumnIndex("modelCode")));
					model.setModelName(cursor.getString(cursor.getColumnIndex("modelName")));
					model.setModelGrade(cursor.getString(cursor.getColumnIndex("modelGrade")));
					model.setModelPic(cursor.getString(cursor.getColumnIndex("modelPic")));
					model.setModelGradeName(cursor.getString(cursor.getColumnIndex("modelGradeName")));
					model.setModelGradePic(cursor.getString(cursor.getColumnIndex("modelGradePic")));
					model.setModelGradeColor(cursor.getString(cursor.getColumnIndex("modelGradeColor")));
					model.setModelType(cursor.getString(cursor.getColumnIndex("modelType")));
					model.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取梯级分类列表
	 * @param mContext
	 * @param key
	 * @param modelType
	 * @return ArrayList<ModelsInfo>
	 */
	public static ArrayList<ModelsInfo> getModelGrade(Context mContext,String key,String modelType) {
		// Returns one entry per distinct grade group among the models of a type, optionally
		// limited to models whose code contains key. Only the four grade fields are filled. GUID,
		// code, name and picture are left unset, so these entries cannot be used to open a model.
		ArrayList<ModelsInfo> list = new ArrayList<ModelsInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			if(TextUtils.isEmpty(key)){
				// distinct covers all four grade columns. Two models with the same modelGrade but
				// a different grade name, picture or color therefore produce two entries, and the
				// sort on modelGrade places them next to each other.
				cursor = db.rawQuery("select distinct modelGrade,modelGradeName,modelGradePic,modelGradeColor from tb_models where "
					+ "modelType=? order by modelGrade,modelGradeName,modelGradePic,modelGradeColor ", new String[]{modelType});
			}else{
				cursor = db.rawQuery("select distinct modelGrade,modelGradeName,modelGradePic,modelGradeColor from tb_models where "
					+ "modelCode like '%'||?||'%' and modelType=? order by modelGrade,modelGradeName,modelGradePic,modelGradeColor ", new String[]{key, modelType});
			}
			if(cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					ModelsInfo model = new ModelsInfo();
					model.setModelGrade(cursor.getString(cursor.getColumnIndex("modelGrade")));
					model.setModelGradeName(cursor.getString(cursor.getColumnIndex("modelGradeName")));
					model.setModelGradePic(cursor.getString(cursor.getColumnIndex("modelGradePic")));
					model.setModelGradeColor(cursor.getString(cursor.getColumnIndex("modelGradeColor")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 根据机型guid获取可选件列表
	 * @param mContext
	 * @param modelGUID
	 * @return ArrayList<OptionalInfo>
	 */
	public static ArrayList<OptionalInfo> getOptionalListByModelGUID(Context mContext,String modelGUID) {
		// Lists the optional items that belong to one model GUID, sorted by optionalCode. The
		// method returns an empty list when the model has none, when the GUID is null, or when the
		// query fails.
		ArrayList<OptionalInfo> list = new ArrayList<OptionalInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select optionalGUID,modelGUID,optionalCode,optionalName "
					+ "from tb_optional where modelGUID=? order by optionalCode ", new String[]{modelGUID});
			if(cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					OptionalInfo model = new OptionalInfo();
					model.setOptionalGUID(cursor.getString(cursor.getColumnIndex("optionalGUID")));
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setOptionalCode(cursor.getString(cursor.getColumnIndex("optionalCode")));
					model.setOptionalName(cursor.getString(cursor.getColumnIndex("optionalName")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取零件部位列表
	 * @param mContext
	 * @param componentSrc
	 * @return ArrayList<ComponentInfo>
	 */
	public static ArrayList<ComponentInfo> getComponentListByComponentSrc(Context mContext,String componentSrc) {
		// Lists the tb_component rows whose componentSrc matches exactly, sorted by componentCode.
		// Each row keeps its GUID, which the parts lookups below take as componentGUID.
		ArrayList<ComponentInfo> list = new ArrayList<ComponentInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select componentGUID,componentName,componentCode,componentPic,"
					+ "componentSrc from tb_component where componentSrc=? order by componentCode ", new String[]{componentSrc});
			if(cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					ComponentInfo model = new ComponentInfo();
					model.setComponentGUID(cursor.getString(cursor.getColumnIndex("componentGUID")));
					model.setComponentName(cursor.getString(cursor.getColumnIndex("componentName")));
					model.setComponentCode(cursor.getString(cursor.getColumnIndex("componentCode")));
					model.setComponentPic(cursor.getString(cursor.getColumnIndex("componentPic")));
					model.setComponentSrc(cursor.getString(cursor.getColumnIndex("componentSrc")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取BS零件部位列表
	 * @param mContext
	 * @param componentSrc
	 * @return ArrayList<ComponentInfo>
	 */
	public static ArrayList<ComponentInfo> getComponentBSListByComponentSrc(Context mContext,String componentSrc) {
		// Uses the same mapping as getComponentListByComponentSrc but reads tb_bs_component. Both
		// tables must keep the same five column names, because both methods fill ComponentInfo in
		// the same way.
		ArrayList<ComponentInfo> list = new ArrayList<ComponentInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select componentGUID,componentName,componentCode,componentPic,"
					+ "componentSrc from tb_bs_component where componentSrc=? order by componentCode ", new String[]{componentSrc});
			if(cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					ComponentInfo model = new ComponentInfo();
					model.setComponentGUID(cursor.getString(cursor.getColumnIndex("componentGUID")));
					model.setComponentName(cursor.getString(cursor.getColumnIndex("componentName")));
					model.setComponentCode(cursor.getString(cursor.getColumnIndex("componentCode")));
					model.setComponentPic(cursor.getString(cursor.getColumnIndex("componentPic")));
					model.setComponentSrc(cursor.getString(cursor.getColumnIndex("componentSrc")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取零件列表
	 * @param mContext
	 * @param componentGUID
	 * @param row
	 * @return ArrayList<PartsInfo>
	 */
	public static ArrayList<PartsInfo> getPartsListByComponentGUID(Context mContext,String componentGUID, String row) {
		// Lists the parts of one component, either all of them or only those in a single row
		// value, sorted by row.
		ArrayList<PartsInfo> list = new ArrayList<PartsInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// An empty row string means every row of the component. For example, row "3" binds
			// {componentGUID, "3"} and returns only the parts stored with row 3. A null row throws
			// at equals, and the empty catch turns that into an empty list.
			if(row.equals("")){
				cursor = db.rawQuery("select partsGUID,componentGUID,partsCode,partsName,"
						+ "priceGrade,partsGrade,row from tb_parts where componentGUID=? order by row ", new String[]{componentGUID});
			}else{
				cursor = db.rawQuery("select partsGUID,componentGUID,partsCode,partsName,"
						+ "priceGrade,partsGrade,row from tb_parts where componentGUID=? and row =? order by row ", new String[]{componentGUID, row});
			}
			if(cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					PartsInfo model = new PartsInfo();
					model.setPartsGUID(cursor.getString(cursor.getColumnIndex("partsGUID")));
					model.setPartsName(cursor.getString(cursor.getColumnIndex("partsName")));
					model.setPartsCode(cursor.getString(cursor.getColumnIndex("partsCode")));
					model.setPartsGrade(cursor.getString(cursor.getColumnIndex("partsGrade")));
					model.setPriceGrade(cursor.getString(cursor.getColumnIndex("priceGrade")));
					model.setComponentGUID(cursor.getString(cursor.getColumnIndex("componentGUID")));
					model.setRow(cursor.getString(cursor.getColumnIndex("row")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取BS零件列表
	 * @param mContext
	 * @param componentGUID
	 * @param partsNo
	 * @return ArrayList<BsPartsInfo>
	 */
	public static ArrayList<BsPartsInfo> getPartsBsListByComponentGUID(Context mContext,String componentGUID, String partsNo) {
		// Follows the getPartsListByComponentGUID pattern over tb_BS_parts, but filters on partsNo
		// instead of row and copies partsPrice as a string.
		ArrayList<BsPartsInfo> list = new ArrayList<BsPartsInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// An empty partsNo returns every part of the component, and any other value must equal
			// partsNo exactly. A null partsNo throws here, and the method returns an empty list.
			if(partsNo.equals("")){
				cursor = db.rawQuery("SELECT partsGUID,componentGUID,partsNo,partsCode,partsName,"
						+ "partsPrice FROM tb_BS_parts where componentGUID=? order by partsNo", new String[]{componentGUID});
			}else{
				cursor = db.rawQuery("SELECT partsGUID,componentGUID,partsNo,partsCode,partsName,"
						+ "partsPrice FROM tb_BS_parts where componentGUID=? and partsNo=? order by partsNo", new String[]{componentGUID, partsNo});
			}
			if(cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					BsPartsInfo model = new BsPartsInfo();
					model.setPartsGUID(cursor.getString(cursor.getColumnIndex("partsGUID")));
					model.setComponentGUID(cursor.getString(cursor.getColumnIndex("componentGUID")));
					model.setPartsNo(cursor.getString(cursor.getColumnIndex("partsNo")));
					model.setPartsCode(cursor.getString(cursor.getColumnIndex("partsCode")));
					model.setPartsName(cursor.getString(cursor.getColumnIndex("partsName")));
					model.setPartsPrice(cursor.getString(cursor.getColumnIndex("partsPrice")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 插入兴趣机型浏览记录
	 * @param mContext
	 * @param modelGUID
	 * @param modelCode
	 * @param modelName
	 * @param modelGrade
	 * @param modelPic
	 * @param dataType
	 */
	public static void addHobbyList(Context mContext,String modelGUID,String modelCode,String modelName,String modelGrade,String modelPic,String dataType) {
		// Stores one browse of a model in tb_hobby, with the current time in the browse column.
		// Nothing is returned, and a failed insert leaves no trace. Callers follow it with
		// updateHobbyList to keep the table short.
		Cursor cursor = null;
		// The timestamp has one-second resolution. Because it is zero-padded with the largest unit
		// first, comparing two browse strings as text gives the same result as comparing the
		// times, which the order by browse desc queries depend on.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SQLiteDatabase db = null;
		try
		{
			db = getWritableDatabase(mContext);
			String sql = "insert into tb_hobby(modelGUID,modelCode,modelName,modelGrade,modelPic,browse,dataType) "
					+ "values(?,?,?,?,?,?,?)";
			// execSQL binds the seven values in column order. Browsing the same model again
			// inserts another row instead of updating the old one, so duplicates build up until
			// updateHobbyList removes the older browse times.
			db.execSQL(sql, new Object[]{modelGUID, modelCode, modelName, modelGrade, modelPic, sdf.format(new Date(System.currentTimeMillis())), dataType});
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
	}

	/**
	 * 获取最近浏览的兴趣机型列表（最多3条）
	 * @param mContext
	 * @return ArrayList<ModelsInfo>
	 */
	public static ArrayList<ModelsInfo> getHobbyList(Context mContext) {
		// Returns up to three recently browsed models, read from the rows that addHobbyList
		// inserted and updateHobbyList trimmed. The list is empty if nothing has been browsed.
		ArrayList<ModelsInfo> list = new ArrayList<ModelsInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// distinct applies only to the six selected columns, so repeated browses of one model
			// collapse into a single entry. limit 0,3 skips no rows and keeps at most three, so a
			// model browsed ten times takes one slot, not three.
			cursor = db.rawQuery("select distinct modelGUID,modelCode,modelName,modelGrade,"
					+ "modelPic,dataType from tb_hobby order by browse desc limit 0,3 ", null);
			if(cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					ModelsInfo model = new ModelsInfo();
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setModelCode(cursor.getString(cursor.getColumnIndex("modelCode")));
					model.setModelName(cursor.getString(cursor.getColumnIndex("modelName")));
					model.setModelGrade(cursor.getString(cursor.getColumnIndex("modelGrade")));
					model.setModelPic(cursor.getString(cursor.getColumnIndex("modelPic")));
					model.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 删除兴趣机型记录，只保留最近10条
	 * @param mContext
	 */
	public static void updateHobbyList(Context mContext) {
		// Trims tb_hobby down to the rows whose browse time is among the ten newest. Callers run
		// it after addHobbyList so the table does not keep growing.
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try
		{
			db = getWritableDatabase(mContext);
			// Rows are kept by browse value, not by row count. The subquery lists the ten newest
			// times, and every row whose time is not in that list is deleted. For example, twelve
			// rows with different times lose the two oldest. Two rows stamped in the same second
			// are kept or removed together.
			String strNaviPageTableSQL = "delete from  tb_hobby where browse not in "
				+ "(select browse from tb_hobby order by browse desc limit 0,10)";
			db.execSQL(strNaviPageTableSQL);

		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
	}

	/**
	 * 获取新闻列表
	 * @param mContext
	 * @return ArrayList<NewsInfo>
	 */
	public static ArrayList<NewsInfo> getNewsList(Context mContext) {
		// Lists all news items, newest newsDate first. distinct drops only rows that are identical
		// in all four selected columns.
		ArrayList<NewsInfo> list = new ArrayList<NewsInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// The sort runs on newsDate as SQLite stores it. If the dates are stored as text, they
			// appear in time order only when their format sorts that way.
			cursor = db.rawQuery("select distinct newsGUID,newsTitle,newContents,newsDate"
					+ " from tb_news order by newsDate desc ", null);
			if(cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					NewsInfo model = new NewsInfo();
					model.setNewsGUID(cursor.getString(cursor.getColumnIndex("newsGUID")));
					model.setNewsTitle(cursor.getString(cursor.getColumnIndex("newsTitle")));
					model.setNewContents(cursor.getString(cursor.getColumnIndex("newContents")));
					model.setNewsDate(cursor.getString(cursor.getColumnIndex("newsDate")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取最新新闻实体
	 * @param mContext
	 * @return NewsInfo
	 */
	public static NewsInfo getNewsInfoTop(Context mContext)	{
		// Unlike the lookups that return null, this method always returns an object. With no news
		// rows, or after a failed query, it returns a NewsInfo with no fields set, so callers must
		// check a field rather than the reference.
		NewsInfo model = new NewsInfo();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// Sorting on newsDate descending with limit 1 picks the single row with the greatest
			// newsDate value.
			cursor = db.rawQuery(" select newsGUID,newsTitle,newContents,newsDate from tb_news"
					+ " order by newsDate desc limit 1 ", null);

			if (cursor != null && cursor.getCount() > 0)
			{
				// moveToPosition(0) is needed because a fresh cursor sits before its first row.
				// Reading before moving would throw.
				cursor.moveToPosition(0);
				model.setNewsGUID(cursor.getString(cursor.getColumnIndex("newsGUID")));
				model.setNewsTitle(cursor.getString(cursor.getColumnIndex("newsTitle")));
				model.setNewContents(cursor.getString(cursor.getColumnIndex("newContents")));
				model.setNewsDate(cursor.getString(cursor.getColumnIndex("newsDate")));
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 根据机型编号/可选件编号获取首页搜索结果
	 * @param mContext
	 * @param like
	 * @param modelType
	 * @return HomeSearchInfo
	 */
	public static HomeSearchInfo getLikeHomeSearch(Context mContext,String like,String modelType) {
		// Finds one search hit for an exact code within a model type. The code may be a model code
		// or an optional item code. The method returns null when neither matches, so callers can
		// tell "not found" apart from a blank result.
		HomeSearchInfo model = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// The first half fills the two optional columns with '' so that both halves of the
			// union all have the same eight columns. The second half joins each optional item to
			// its model, so the model fields come from tb_models. A hit on a model code therefore
			// carries empty optional fields.
			String sql = "select modelGUID,modelCode,modelName,modelGrade,modelPic,'' as optionalGUID,"
					+ "'' as optionalCode,dataType from "
					+ "tb_models where modelCode=? and modelType=? union all "
					+ "select b.modelGUID,modelCode,modelName,modelGrade,modelPic,optionalGUID,"
					+ "optionalCode,dataType from tb_optional a inner join tb_models b on a.modelGUID=b.modelGUID "
					+ "where optionalCode =? and modelType=? ";
			// The array has four entries because each half of the union has two ? marks. The
			// search text and the type are each bound twice, in the order the marks appear.
			cursor = db.rawQuery(sql, new String[]{like, modelType, like, modelType});
			// Only the first returned row is read. Any further hits, such as the same code
			// existing under several models, are ignored.
			if(cursor.moveToNext())
			{
					model = new HomeSearchInfo();
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setModelCode(cursor.getString(cursor.getColumnIndex("modelCode")));
					model.setModelName(cursor.getString(cursor.getColumnIndex("modelName")));
					model.setModelGrade(cursor.getString(cursor.getColumnIndex("modelGrade")));
					model.setModelPic(cursor.getString(cursor.getColumnIndex("modelPic")));
					model.setOptionalGUID(cursor.getString(cursor.getColumnIndex("optionalGUID")));
					// The value of the optionalCode column is stored through setOptionalName. Code
					// that reads the result must look for the code in the name field.
					model.setOptionalName(cursor.getString(cursor.getColumnIndex("optionalCode")));
					model.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 根据扫描到的机型编号/可选件编号获取搜索结果
	 * @param mContext
	 * @param scanModel
	 * @param bank
	 * @param bankModel
	 * @param modelType
	 * @return HomeSearchInfo
	 */
	public static HomeSearchInfo getScanLikeHomeSearch(Context mContext,String scanModel,String bank, String bankModel,String modelType) {
		// Scan variant of getLikeHomeSearch. A code matches when it equals scanModel, or when it
		// both starts with bank and contains bankModel. The same test is applied to model codes
		// and to optional item codes, and null is returned when nothing matches.
		HomeSearchInfo model = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// For example, with scanModel "Q1", bank "AB" and bankModel "77": the code "Q1"
			// matches exactly, "AB-770" matches through the prefix and substring tests, and
			// "XAB77" fails the prefix test. Because the two LIKE tests are joined with and, a
			// bankModel of "" lets any code that starts with bank through.
			String sql = "select modelGUID,modelCode,modelName,modelGrade,modelPic,'' as optionalGUID,"
					+ "'' as optionalCode,dataType from tb_models where (modelCode=? or (modelCode like ?||'%' and modelCode "
					+ "like '%'||?||'%')) and modelType=? union all select b.modelGUID,modelCode,modelName,modelGrade,"
					+ "modelPic,optionalGUID,optionalCode,dataType from tb_optional a inner join "
					+ "tb_models b on a.modelGUID=b.modelGUID where (optionalCode=? or (optionalCode like ?||'%' and optionalCode "
					+ "like '%'||?||'%')) and modelType=? ";
			// The array has eight entries, four for each half of the union, each group in the
			// order scanModel, bank, bankModel, modelType. The order must follow the ? marks
			// exactly.
			cursor = db.rawQuery(sql, new String[]{scanModel, bank, bankModel, modelType, scanModel, bank, bankModel, modelType});
			if(cursor.moveToNext())
			{
				model = new HomeSearchInfo();
				model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
				model.setModelCode(cursor.getString(cursor.getColumnIndex("modelCode")));
				model.setModelName(cursor.getString(cursor.getColumnIndex("modelName")));
				model.setModelGrade(cursor.getString(cursor.getColumnIndex("modelGrade")));
				model.setModelPic(cursor.getString(cursor.getColumnIndex("modelPic")));
				model.setOptionalGUID(cursor.getString(cursor.getColumnIndex("optionalGUID")));
				model.setOptionalName(cursor.getString(cursor.getColumnIndex("optionalCode")));
				model.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 根据扫描到的机型编号获取搜索结果，只查机型
	 * @param mContext
	 * @param scanModel
	 * @param bank
	 * @param bankModel
	 * @param modelType
	 * @return ModelsInfo
	 */
	public static ModelsInfo getScanLikeHomeUpSearch(Context mContext,String scanModel,String bank, String bankModel,String modelType) {
		// Applies the same code test as getScanLikeHomeSearch, but only to tb_models. It returns
		// the first model hit with its modelType, or null when there is none.
		ModelsInfo model = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String sql = "select modelGUID,modelCode,modelName,modelGrade,modelPic,modelType,"
					+ "dataType from tb_models where (modelCode=? or (modelCode like ?||'%' and modelCode "
					+ "like '%'||?||'%')) and modelType=? ";
			cursor = db.rawQuery(sql, new String[]{scanModel, bank, bankModel, modelType});
			if(cursor.getCount()>0)
			{
				// The count check guarantees at least one row, so this moveToNext always lands on
				// the first row, and only that row is mapped.
				cursor.moveToNext();
				model = new ModelsInfo();
				model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
				model.setModelCode(cursor.getString(cursor.getColumnIndex("modelCode")));
				model.setModelName(cursor.getString(cursor.getColumnIndex("modelName")));
				model.setModelGrade(cursor.getString(cursor.getColumnIndex("modelGrade")));
				model.setModelPic(cursor.getString(cursor.getColumnIndex("modelPic")));
				model.setModelType(cursor.getString(cursor.getColumnIndex("modelType")));
				model.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 获取机型说明
	 * @param mContext
	 * @param modelGUID
	 * @return ModelParInfo
	 */
	public static ModelParInfo GetModelParDesc(Context mContext,String modelGUID){
		// Returns the description row for a model GUID, or null when the model has none. If
		// several rows share the GUID, only the first is read.
		ModelParInfo model = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// The column name parGUIDmodelParGUID is selected and stored as written. The table
			// must contain a column with exactly that name, or the read throws and the method
			// returns null.
			cursor = db.rawQuery("select parGUIDmodelParGUID,modelGUID,modelParDesc,sendTime,"
					+ "isSend,pdfFileName from tb_modelPar where modelGUID=? ", new String[]{modelGUID});
			if(cursor!=null){
				if (cursor.getCount() > 0)
				{
					cursor.moveToPosition(0);
					model = new ModelParInfo();
					model.setParGUIDmodelParGUID(cursor.getString(cursor.getColumnIndex("parGUIDmodelParGUID")));
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setModelParDesc(cursor.getString(cursor.getColumnIndex("modelParDesc")));
					model.setSendTime(cursor.getString(cursor.getColumnIndex("sendTime")));
					model.setIsSend(cursor.getString(cursor.getColumnIndex("isSend")));
					model.setPdfFileName(cursor.getString(cursor.getColumnIndex("pdfFileName")));
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 获取升级包
	 * @param mContext
	 * @param modelGUID
	 * @param key
	 * @return ArrayList<DriveInfo>
	 */
	public static ArrayList<DriveInfo> GetUpdatePtrDevice(Context mContext,String modelGUID, String key) {
		// Lists the update packages of one model whose driveName contains key, newest loadTime
		// first.
		ArrayList<DriveInfo> list = new ArrayList<DriveInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// key is not checked for empty. With "" the pattern becomes %%, which matches every
			// non-null driveName, so an empty search lists all of the model's packages. A null key
			// makes the bind throw, and the list comes back empty.
			cursor = db.rawQuery("select driveGUID,modelGUID,driveName,driveType,driveFileName,"
					+ "driveInitName,driveSize,loadTime from tb_updateDrive where modelGUID=? and "
					+ "driveName like '%'||?||'%' order by loadTime desc", new String[]{modelGUID, key});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					DriveInfo model = new DriveInfo();
					model.setDriveGUID(cursor.getString(cursor.getColumnIndex("driveGUID")));
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setDriveName(cursor.getString(cursor.getColumnIndex("driveName")));
					model.setDriveType(cursor.getString(cursor.getColumnIndex("driveType")));
					model.setDriveFileName(cursor.getString(cursor.getColumnIndex("driveFileName")));
					model.setDriveInitName(cursor.getString(cursor.getColumnIndex("driveInitName")));
					model.setDriveSize(cursor.getString(cursor.getColumnIndex("driveSize")));
					model.setLoadTime(cursor.getString(cursor.getColumnIndex("loadTime")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取技报
	 * @param mContext
	 * @param technologyType
	 * @param modelGUID
	 * @param key
	 * @return ArrayList<TechnologyInfo>
	 */
	public static ArrayList<TechnologyInfo> GetTechnologyBook(Context mContext,String technologyType, String modelGUID, String key) {
		// Lists the tb_technology rows of one type and one model whose name or code contains key,
		// newest loadTime first.
		ArrayList<TechnologyInfo> list = new ArrayList<TechnologyInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// key is bound twice, once for each LIKE, so the array holds four values in ? order.
			// With an empty key, a row matches as soon as either its name or its code is not null.
			cursor = db.rawQuery("select technologyGUID,technologyName,technologyCode,technologyDate,"
					+ "technologyType,modelGUID,technologyDesc,loadTime from tb_technology where technologyType=? and "
					+ "modelGUID=? and (technologyName like '%'||?||'%' or technologyCode like '%'||?||'%') order by loadTime desc ",
					new String[]{technologyType, modelGUID, key, key});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					TechnologyInfo model = new TechnologyInfo();
					model.setTechnologyGUID(cursor.getString(cursor.getColumnIndex("technologyGUID")));
					model.setTechnologyName(cursor.getString(cursor.getColumnIndex("technologyName")));
					model.setTechnologyCode(cursor.getString(cursor.getColumnIndex("technologyCode")));
					model.setTechnologyDate(cursor.getString(cursor.getColumnIndex("technologyDate")));
					model.setTechnologyType(cursor.getString(cursor.getColumnIndex("technologyType")));
					model.setTechnologyDesc(cursor.getString(cursor.getColumnIndex("technologyDesc")));
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setLoadTime(cursor.getString(cursor.getColumnIndex("loadTime")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取技报内容根据编号
	 * @param mContext
	 * @param modelGUID
	 * @param technologyGUID
	 * @return TechnologyInfo
	 */
	public static TechnologyInfo GetTechnologyBookContent(Context mContext,String modelGUID, String technologyGUID) {
		// Always returns a TechnologyInfo. When no row matches, its fields are left unset. The
		// lookup filters by model only when modelGUID is not empty, so "" finds the report by its
		// GUID alone.
		TechnologyInfo model = new TechnologyInfo();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// A null modelGUID throws at equals before any query runs. The caller then receives
			// the blank object, exactly as if the report did not exist.
			if(!modelGUID.equals("")){
				cursor = db.rawQuery("select technologyGUID,technologyName,technologyCode,technologyDate,"
						+ "technologyType,modelGUID,technologyDesc from tb_technology where modelGUID=? and technologyGUID=? ", new String[]{modelGUID, technologyGUID});
			}else{
				cursor = db.rawQuery("select technologyGUID,technologyName,technologyCode,technologyDate,"
						+ "technologyType,modelGUID,technologyDesc from tb_technology where technologyGUID=? ", new String[]{technologyGUID});
			}
			if(cursor!=null&&cursor.getCount()>0)
			{
				cursor.moveToPosition(0);
				model.setTechnologyGUID(cursor.getString(cursor.getColumnIndex("technologyGUID")));
				model.setTechnologyName(cursor.getString(cursor.getColumnIndex("technologyName")));
				model.setTechnologyCode(cursor.getString(cursor.getColumnIndex("technologyCode")));
				model.setTechnologyDate(cursor.getString(cursor.getColumnIndex("technologyDate")));
				model.setTechnologyType(cursor.getString(cursor.getColumnIndex("technologyType")));
				model.setTechnologyDesc(cursor.getString(cursor.getColumnIndex("technologyDesc")));
				model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 获取培训资料列表
	 * @param mContext
	 * @param key
	 * @return ArrayList<TrainingMaterialInfo>
	 */
	public static ArrayList<TrainingMaterialInfo> GetTrainingMaterialList(Context mContext,String key) {
		// Lists the training materials whose name contains key. The result is sorted by loadTime
		// descending, while the date copied into each object comes from loadDate.
		ArrayList<TrainingMaterialInfo> list = new ArrayList<TrainingMaterialInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// An empty key matches every material with a non-null name. A null key makes the bind
			// throw, and the list comes back empty.
			cursor = db.rawQuery("select materialGUID,materialName,materialFile,materialSize,loadDate,"
					+ "materialTypeGUID,materialTypeName from tb_trainingMaterial where materialName like '%'||?||'%' order by loadTime desc ", new String[]{key});
			if(cursor!=null&&cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					TrainingMaterialInfo model = new TrainingMaterialInfo();
					model.setMaterialGUID(cursor.getString(cursor.getColumnIndex("materialGUID")));
					model.setMaterialName(cursor.getString(cursor.getColumnIndex("materialName")));
					model.setMaterialFile(cursor.getString(cursor.getColumnIndex("materialFile")));
					model.setMaterialSize(cursor.getString(cursor.getColumnIndex("materialSize")));
					model.setLoadDate(cursor.getString(cursor.getColumnIndex("loadDate")));
					model.setMaterialTypeGUID(cursor.getString(cursor.getColumnIndex("materialTypeGUID")));
					model.setMaterialTypeName(cursor.getString(cursor.getColumnIndex("materialTypeName")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取用户角色菜单编码列表
	 * @param mContext
	 * @param userGUID
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> GetUserRoleMenuCode(Context mContext,String userGUID) {
		// Returns the menu codes stored for one user, in the table's natural order. Duplicates are
		// kept because the query does not use distinct. Unknown users and failed queries give an
		// empty list.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select menuCode from tb_userRoleMenuCode where userGUID=?", new String[]{userGUID});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					list.add(cursor.getString(cursor.getColumnIndex("menuCode")));
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取知识库分类
	 * @param mContext
	 * @param modelGUID
	 * @param categoryParent
	 * @return ArrayList<CategoryInfo>
	 */
	public static ArrayList<CategoryInfo> GetCategoryList(Context mContext,String modelGUID, String categoryParent) {
		// Returns one level of categories for a model: the rows whose categoryParent equals the
		// given value, sorted by categoryOrder ascending. Both values must match exactly.
		ArrayList<CategoryInfo> list = new ArrayList<CategoryInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select categoryGUID,categoryName,categoryOrder,categoryStatus,"
					+ "categoryParent,modelGUID from tb_category where modelGUID=? and categoryParent=? order by categoryOrder asc", new String[]{modelGUID, categoryParent});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					CategoryInfo model = new CategoryInfo();
					model.setCategoryGUID(cursor.getString(cursor.getColumnIndex("categoryGUID")));
					model.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
					model.setCategoryOrder(cursor.getString(cursor.getColumnIndex("categoryOrder")));
					model.setCategoryStatus(cursor.getString(cursor.getColumnIndex("categoryStatus")));
					model.setCategoryParent(cursor.getString(cursor.getColumnIndex("categoryParent")));
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取案例列表根据分类
	 * @param mContext
	 * @param modelGUID
	 * @param categoryGUID
	 * @return ArrayList<CaseInfo>
	 */
	public static ArrayList<CaseInfo> GetCaseList(Context mContext,String modelGUID, String categoryGUID) {
		// Lists the cases of one category for one model. They are sorted by name ascending, and
		// cases with the same name are sorted by caseDate descending.
		ArrayList<CaseInfo> list = new ArrayList<CaseInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// The columns caseFeatrue and caeOpertion are spelled this way in the select text, in
			// getColumnIndex and in the setters. A rename must change all three places together.
			cursor = db.rawQuery("select caseGUID,categoryGUID,modelGUID,caseName,caseDate,"
					+ "caseFeatrue,caseImage,caseReason,caseMethod,caeOpertion,caseMethodLink,"
					+ "caseOpertionFile,caseOpertionLink,caseOpertionModel from tb_case where modelGUID=? and categoryGUID=? "
							+ "order by caseName asc,caseDate desc", new String[]{modelGUID, categoryGUID});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					CaseInfo model = new CaseInfo();
					model.setCaseGUID(cursor.getString(cursor.getColumnIndex("caseGUID")));
					model.setCategoryGUID(cursor.getString(cursor.getColumnIndex("categoryGUID")));
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setCaseName(cursor.getString(cursor.getColumnIndex("caseName")));
					model.setCaseDate(cursor.getString(cursor.getColumnIndex("caseDate")));
					model.setCaseFeatrue(cursor.getString(cursor.getColumnIndex("caseFeatrue")));
					model.setCaseImage(cursor.getString(cursor.getColumnIndex("caseImage")));
					model.setCaseReason(cursor.getString(cursor.getColumnIndex("caseReason")));
					model.setCaseMethod(cursor.getString(cursor.getColumnIndex("caseMethod")));
					model.setCaeOpertion(cursor.getString(cursor.getColumnIndex("caeOpertion")));
					model.setCaseMethodLink(cursor.getString(cursor.getColumnIndex("caseMethodLink")));
					model.setCaseOpertionFile(cursor.getString(cursor.getColumnIndex("caseOpertionFile")));
					model.setCaseOpertionLink(cursor.getString(cursor.getColumnIndex("caseOpertionLink")));
					model.setCaseOpertionModel(cursor.getString(cursor.getColumnIndex("caseOpertionModel")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取案例根据编号
	 * @param mContext
	 * @param modelGUID
	 * @param caseGUID
	 * @return CaseInfo
	 */
	public static CaseInfo GetCaseByID(Context mContext,String modelGUID, String caseGUID) {
		// Returns a CaseInfo that stays blank unless both the model GUID and the case GUID match a
		// row. Unlike GetTechnologyBookContent, there is no branch for an empty model GUID.
		CaseInfo model = new CaseInfo();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select caseGUID,categoryGUID,modelGUID,caseName,caseDate,caseFeatrue,caseImage,"
							+ "caseReason,caseMethod,caeOpertion,caseMethodLink,caseOpertionFile,caseOpertionLink,caseOpertionModel "
							+ "from tb_case where modelGUID=? and caseGUID=?", new String[]{modelGUID, caseGUID});
			if(cursor!=null&&cursor.getCount()>0)
			{
				cursor.moveToPosition(0);
				model.setCaseGUID(cursor.getString(cursor.getColumnIndex("caseGUID")));
				model.setCategoryGUID(cursor.getString(cursor.getColumnIndex("categoryGUID")));
				model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
				model.setCaseName(cursor.getString(cursor.getColumnIndex("caseName")));
				model.setCaseDate(cursor.getString(cursor.getColumnIndex("caseDate")));
				model.setCaseFeatrue(cursor.getString(cursor.getColumnIndex("caseFeatrue")));
				model.setCaseImage(cursor.getString(cursor.getColumnIndex("caseImage")));
				model.setCaseReason(cursor.getString(cursor.getColumnIndex("caseReason")));
				model.setCaseMethod(cursor.getString(cursor.getColumnIndex("caseMethod")));
				model.setCaeOpertion(cursor.getString(cursor.getColumnIndex("caeOpertion")));
				model.setCaseMethodLink(cursor.getString(cursor.getColumnIndex("caseMethodLink")));
				model.setCaseOpertionFile(cursor.getString(cursor.getColumnIndex("caseOpertionFile")));
				model.setCaseOpertionLink(cursor.getString(cursor.getColumnIndex("caseOpertionLink")));
				model.setCaseOpertionModel(cursor.getString(cursor.getColumnIndex("caseOpertionModel")));
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 获取说明书一级分类列表
	 * @param mContext
	 * @param modelGUID
	 * @return ArrayList<ManualContentInfo>
	 */
	public static ArrayList<ManualContentInfo> GetManualContentByOneList(Context mContext,String modelGUID) {
		// Returns the distinct first-level sections of a model's manual, as GUID and name pairs,
		// sorted by cataSoft. Only those two fields are set on each object.
		ArrayList<ManualContentInfo> list = new ArrayList<ManualContentInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select DISTINCT manualcataGUID,manualcataName from "
					+ "tb_manualContent where modelGUID=? order by cataSoft asc", new String[]{modelGUID});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					ManualContentInfo model = new ManualContentInfo();
					model.setManualcataGUID(cursor.getString(cursor.getColumnIndex("manualcataGUID")));
					model.setManualcataName(cursor.getString(cursor.getColumnIndex("manualcataName")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 根据机型、一级编号 获取二级内容列表
	 * @param mContext
	 * @param modelGUID
	 * @param manualcataGUID
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> GetManualContentByTwoList(Context mContext,String modelGUID, String manualcataGUID) {
		// Returns the distinct second-level names within one model and one first-level section,
		// sorted by soft.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// Rows with a null or empty twoType are excluded, so content attached directly to the
			// first level does not produce a blank entry in the list.
			cursor = db.rawQuery("select DISTINCT twoType from tb_manualContent where modelGUID=? and manualcataGUID=? "
							+ "and twoType is not null and twoType<>'' order by soft asc", new String[]{modelGUID, manualcataGUID});
			if(cursor!=null)
			{
				// The index loop with moveToPosition visits rows 0 through getCount()-1. These are
				// the same rows, in the same order, that a moveToNext loop would visit.
				for(int i=0; i<cursor.getCount(); i++)
				{
					cursor.moveToPosition(i);
					list.add(cursor.getString(cursor.getColumnIndex("twoType")));
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 根据机型、一级编号、二级编号、 获取三级内容列表
	 * @param mContext
	 * @param modelGUID
	 * @param manualcataGUID
	 * @param twoType
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> GetManualContentByThreeList(Context mContext,String modelGUID, String manualcataGUID, String twoType) {
		// Returns the third-level names under one second-level name. Rows with a null or empty
		// threeType are excluded, the result is sorted by soft, and the three bound values must
		// follow the ? order.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select DISTINCT threeType from tb_manualContent where modelGUID=? and manualcataGUID=? "
						+ "and twoType=? and threeType is not null and threeType<>'' order by soft asc", new String[]{modelGUID, manualcataGUID, twoType});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					list.add(cursor.getString(cursor.getColumnIndex("threeType")));
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 根据条件获取说明书内容列表
	 * @param mContext
	 * @param condition
	 * @return ArrayList<ManualContentInfo>
	 */
	public static ArrayList<ManualContentInfo> GetManualContentList(Context mContext,String condition) {
		// Runs the manual query with condition appended word for word after the table name and
		// nothing bound. condition must therefore be a complete trailing clause, such as a where
		// clause with its own quoted literals and an optional order by. An empty string returns
		// every row.
		ArrayList<ManualContentInfo> list = new ArrayList<ManualContentInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// A malformed condition makes rawQuery throw. The empty catch then returns an empty
			// list, the same result as a valid condition that matches nothing.
			cursor = db.rawQuery("select manualGUID,manualcataGUID,manualcataName,cataSoft,modelGUID,"
							+ "twoType,threeType,manualContent,isRelation,pdfFileName from tb_manualContent "+ condition, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					ManualContentInfo model = new ManualContentInfo();
					model.setManualGUID(cursor.getString(cursor.getColumnIndex("manualGUID")));
					model.setManualcataGUID(cursor.getString(cursor.getColumnIndex("manualcataGUID")));
					model.setManualcataName(cursor.getString(cursor.getColumnIndex("manualcataName")));
					model.setCataSoft(cursor.getString(cursor.getColumnIndex("cataSoft")));
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setTwoType(cursor.getString(cursor.getColumnIndex("twoType")));
					model.setThreeType(cursor.getString(cursor.getColumnIndex("threeType")));
					model.setManualContent(cursor.getString(cursor.getColumnIndex("manualContent")));
					model.setIsRelation(cursor.getString(cursor.getColumnIndex("isRelation")));
					model.setPdfFileName(cursor.getString(cursor.getColumnIndex("pdfFileName")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 异常编码父级分类编码
	 * @param mContext
	 * @param modelGUID
	 * @param key
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> GetFaultCodeGroup(Context mContext,String modelGUID, String key) {
		// Returns the distinct parent faultCode values of a model for which any row has key in its
		// faultCode, faultSonCode or faultCodeContent. A parent is listed as soon as one of its
		// child rows matches.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// key is bound three times, once for each LIKE test. An empty key matches every row in
			// which at least one of those three columns is not null.
			cursor = db.rawQuery("select DISTINCT faultCode from tb_faultCode where modelGUID=? and (faultCode like '%'||?||'%' or faultSonCode "
					+ "like '%'||?||'%' or faultCodeContent like '%'||?||'%') order by faultCode asc ", new String[]{modelGUID, key, key, key});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					list.add(cursor.getString(cursor.getColumnIndex("faultCode")));
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取子分类根据父级编号
	 * @param mContext
	 * @param modelGUID
	 * @param faultCode
	 * @param key
	 * @return ArrayList<FaultCodeInfo>
	 */
	public static ArrayList<FaultCodeInfo> GetFaultCodeChild(Context mContext,String modelGUID, String faultCode, String key) {
		// Returns the child rows under one parent faultCode, sorted by faultSonCode. It applies
		// the same three-way key test as GetFaultCodeGroup, so passing the same key returns only
		// the children that caused a parent to be listed.
		ArrayList<FaultCodeInfo> list = new ArrayList<FaultCodeInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// The array holds modelGUID, then faultCode, then key three times, matching the five ?
			// marks from left to right.
			cursor = db.rawQuery("select faultCodeGUID,modelGUID,faultCode,faultSonCode,faultCodeContent,"
							+ "interfixContent,faultCodeReason,faultCheckRepair,faultCodeSoft from tb_faultCode where modelGUID=? and faultCode=? "
								+ " and (faultCode like '%'||?||'%' or faultSonCode like '%'||?||'%' or faultCodeContent like '%'||?||'%') order by faultSonCode asc ",
					new String[]{modelGUID, faultCode, key, key, key});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					FaultCodeInfo model = new FaultCodeInfo();
					model.setFaultCodeGUID(cursor.getString(cursor.getColumnIndex("faultCodeGUID")));
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setFaultCode(cursor.getString(cursor.getColumnIndex("faultCode")));
					model.setFaultSonCode(cursor.getString(cursor.getColumnIndex("faultSonCode")));
					model.setFaultCodeContent(cursor.getString(cursor.getColumnIndex("faultCodeContent")));
					model.setInterfixContent(cursor.getString(cursor.getColumnIndex("interfixContent")));
					model.setFaultCodeReason(cursor.getString(cursor.getColumnIndex("faultCodeReason")));
					model.setFaultCheckRepair(cursor.getString(cursor.getColumnIndex("faultCheckRepair")));
					model.setFaultCodeSoft(cursor.getString(cursor.getColumnIndex("faultCodeSoft")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取异常编码详情根据ID
	 * @param mContext
	 * @param modelGUID
	 * @param faultCodeGUID
	 * @return FaultCodeInfo
	 */
	public static FaultCodeInfo GetFaultCode(Context mContext,String modelGUID, String faultCodeGUID) {
		// Looks up one fault code row by GUID within a model. It returns a blank object when there
		// is no match. The moveToNext in the condition both checks that a row exists and moves
		// onto it.
		FaultCodeInfo model = new FaultCodeInfo();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select faultCodeGUID,modelGUID,faultCode,faultSonCode,faultCodeContent,"
							+ "interfixContent,faultCodeReason,faultCheckRepair,faultCodeSoft from tb_faultCode where modelGUID=? and faultCodeGUID=? ",
					new String[]{modelGUID, faultCodeGUID});
			if(cursor!=null&&cursor.moveToNext())
			{
				model.setFaultCodeGUID(cursor.getString(cursor.getColumnIndex("faultCodeGUID")));
				model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
				model.setFaultCode(cursor.getString(cursor.getColumnIndex("faultCode")));
				model.setFaultSonCode(cursor.getString(cursor.getColumnIndex("faultSonCode")));
				model.setFaultCodeContent(cursor.getString(cursor.getColumnIndex("faultCodeContent")));
				model.setInterfixContent(cursor.getString(cursor.getColumnIndex("interfixContent")));
				model.setFaultCodeReason(cursor.getString(cursor.getColumnIndex("faultCodeReason")));
				model.setFaultCheckRepair(cursor.getString(cursor.getColumnIndex("faultCheckRepair")));
				model.setFaultCodeSoft(cursor.getString(cursor.getColumnIndex("faultCodeSoft")));
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 获取模拟编码父级编码列表
	 * @param mContext
	 * @param modelGUID
	 * @param key
	 * @return ArrayList<SimulationCodeInfo>
	 */
	public static ArrayList<SimulationCodeInfo> GetSimulationCodeGroup(Context mContext,String modelGUID, String key) {
		// Returns the distinct pairs of simulationCode and simulationCodeContent for which key
		// occurs in any of four columns. One code with two different contents gives two groups.
		ArrayList<SimulationCodeInfo> list = new ArrayList<SimulationCodeInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// key is bound four times, once for each LIKE, after modelGUID. The array therefore
			// has five entries.
			cursor = db.rawQuery("select DISTINCT simulationCode,simulationCodeContent from tb_simulationCode where modelGUID=? and (simulationCode like '%'||?||'%' "
							+ "or simulationSonCode like '%'||?||'%' or simulationCodeFun like '%'||?||'%' or simulationCodeContent like '%'||?||'%') "
								+ "order by simulationCode asc ", new String[]{modelGUID, key, key, key, key});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					SimulationCodeInfo model = new SimulationCodeInfo();
					model.setSimulationCode(cursor.getString(cursor.getColumnIndex("simulationCode")));
					model.setSimulationCodeContent(cursor.getString(cursor.getColumnIndex("simulationCodeContent")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取模拟编码子级编码根据父级编码
	 * @param mContext
	 * @param modelGUID
	 * @param simulationCode
	 * @param simulationCodeContent
	 * @param key
	 * @return ArrayList<SimulationCodeInfo>
	 */
	public static ArrayList<SimulationCodeInfo> GetSimulationCodeChild(Context mContext,String modelGUID,String simulationCode, String simulationCodeContent, String key) {
		// Selects the children of one group by both simulationCode and simulationCodeContent, the
		// pair that GetSimulationCodeGroup returns. It applies the same four-way key filter and
		// sorts by simulationSonCode.
		ArrayList<SimulationCodeInfo> list = new ArrayList<SimulationCodeInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// The array holds seven values: modelGUID, code and content, then key four times, in ?
			// order.
			cursor = db.rawQuery("select  simulationCodeGUID,modelGUID,simulationCode,simulationSonCode,"
					+ "interfixContent,simulationCodeFun,simulationCodeCon,simulationCodeSoft,"
					+ "simulationCodeContent from tb_simulationCode where modelGUID=? and simulationCode=? and "
							+ "simulationCodeContent=? and (simulationCode like '%'||?||'%' or simulationSonCode like '%'||?||'%' "
								+ "or simulationCodeFun like '%'||?||'%' or simulationCodeContent like '%'||?||'%') order by simulationSonCode asc ",
					new String[]{modelGUID, simulationCode, simulationCodeContent, key, key, key, key});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					SimulationCodeInfo model = new SimulationCodeInfo();
					model.setSimulationCodeGUID(cursor.getString(cursor.getColumnIndex("simulationCodeGUID")));
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setSimulationCode(cursor.getString(cursor.getColumnIndex("simulationCode")));
					model.setSimulationSonCode(cursor.getString(cursor.getColumnIndex("simulationSonCode")));
					model.setInterfixContent(cursor.getString(cursor.getColumnIndex("interfixContent")));
					model.setSimulationCodeFun(cursor.getString(cursor.getColumnIndex("simulationCodeFun")));
					model.setSimulationCodeCon(cursor.getString(cursor.getColumnIndex("simulationCodeCon")));
					model.setSimulationCodeSoft(cursor.getString(cursor.getColumnIndex("simulationCodeSoft")));
					model.setSimulationCodeContent(cursor.getString(cursor.getColumnIndex("simulationCodeContent")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取模拟代码详情根据ID
	 * @param mContext
	 * @param modelGUID
	 * @param simulationCodeGUID
	 * @return SimulationCodeInfo
	 */
	public static SimulationCodeInfo GetSimulationCode(Context mContext,String modelGUID, String simulationCodeGUID) {
		// Looks up one simulation code by GUID within a model. Both GUIDs must match, and the
		// object stays blank when no row does.
		SimulationCodeInfo model = new SimulationCodeInfo();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select  simulationCodeGUID,modelGUID,simulationCode,simulationSonCode,"
					+ "interfixContent,simulationCodeFun,simulationCodeCon,simulationCodeSoft,"
					+ "simulationCodeContent from tb_simulationCode where modelGUID=? and simulationCodeGUID=? ", new String[]{modelGUID, simulationCodeGUID});
			if(cursor!=null&&cursor.moveToNext())
			{
				model.setSimulationCodeGUID(cursor.getString(cursor.getColumnIndex("simulationCodeGUID")));
				model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
				model.setSimulationCode(cursor.getString(cursor.getColumnIndex("simulationCode")));
				model.setSimulationSonCode(cursor.getString(cursor.getColumnIndex("simulationSonCode")));
				model.setInterfixContent(cursor.getString(cursor.getColumnIndex("interfixContent")));
				model.setSimulationCodeFun(cursor.getString(cursor.getColumnIndex("simulationCodeFun")));
				model.setSimulationCodeCon(cursor.getString(cursor.getColumnIndex("simulationCodeCon")));
				model.setSimulationCodeSoft(cursor.getString(cursor.getColumnIndex("simulationCodeSoft")));
				model.setSimulationCodeContent(cursor.getString(cursor.getColumnIndex("simulationCodeContent")));
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 获取调整项父级列表
	 * @param mContext
	 * @param modelGUID
	 * @param key
	 * @return ArrayList<AdjustSettingInfo>
	 */
	public static ArrayList<AdjustSettingInfo> GetAdjustSettingGroup(Context mContext, String modelGUID, String key) {
		// Returns the distinct pairs of adjustSettingCode and adjustSettingDesc for a model where
		// key occurs in any of five columns. Because those columns include the child code, the
		// child description and simCode, a group can match through its children.
		ArrayList<AdjustSettingInfo> list = new ArrayList<AdjustSettingInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// key is bound five times after modelGUID, so the array has six entries. The column
			// adjustSettingsonDesc is spelled with a lower-case s in the table and in the setter.
			cursor = db.rawQuery("select DISTINCT adjustSettingCode,adjustSettingDesc from tb_AdjustSetting where modelGUID=? "
							+ "and (adjustSettingCode like '%'||?||'%' or adjustSettingDesc like '%'||?||'%' or adjustSettingSonCode like '%'||?||'%' "
							+ "or adjustSettingsonDesc like '%'||?||'%' or simCode like '%'||?||'%') "
								+ "order by adjustSettingCode asc ", new String[]{modelGUID, key, key, key, key, key});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					AdjustSettingInfo model = new AdjustSettingInfo();
					model.setAdjustSettingCode(cursor.getString(cursor.getColumnIndex("adjustSettingCode")));
					model.setAdjustSettingDesc(cursor.getString(cursor.getColumnIndex("adjustSettingDesc")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取调整项子级分类根据父级编号
	 * @param mContext
	 * @param modelGUID
	 * @param adjustSettingCode
	 * @param adjustSettingDesc
	 * @param key
	 * @return ArrayList<AdjustSettingInfo>
	 */
	public static ArrayList<AdjustSettingInfo> GetAdjustSettingChild(Context mContext, String modelGUID, String adjustSettingCode, String adjustSettingDesc, String key) {
		// Returns the children of one adjustment group, matched on both code and description, with
		// the same five-way key filter, sorted by adjustSettingSonCode. The simulationCodeSoft
		// column is also read from tb_AdjustSetting.
		ArrayList<AdjustSettingInfo> list = new ArrayList<AdjustSettingInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			// The array holds eight values: modelGUID, code and description, then key five times,
			// in the order of the ? marks.
			cursor = db.rawQuery("select  adjustSettingGUID,modelGUID,adjustSettingCode,adjustSettingDesc,"
					+ "adjustSettingSonCode,adjustSettingsonDesc,simCode,adjustSettingContent,"
					+ "simulationCodeSoft from tb_AdjustSetting where modelGUID=? and adjustSettingCode=? "
							+ "and adjustSettingDesc=? "
								+ " and (adjustSettingCode like '%'||?||'%' or adjustSettingDesc like '%'||?||'%' or adjustSettingSonCode like '%'||?||'%' "
							+ "or adjustSettingsonDesc like '%'||?||'%' or simCode like '%'||?||'%') order by adjustSettingSonCode asc ",
					new String[]{modelGUID, adjustSettingCode, adjustSettingDesc, key, key, key, key, key});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					AdjustSettingInfo model = new AdjustSettingInfo();
					model.setAdjustSettingGUID(cursor.getString(cursor.getColumnIndex("adjustSettingGUID")));
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setAdjustSettingCode(cursor.getString(cursor.getColumnIndex("adjustSettingCode")));
					model.setAdjustSettingDesc(cursor.getString(cursor.getColumnIndex("adjustSettingDesc")));
					model.setAdjustSettingSonCode(cursor.getString(cursor.getColumnIndex("adjustSettingSonCode")));
					model.setAdjustSettingsonDesc(cursor.getString(cursor.getColumnIndex("adjustSettingsonDesc")));
					model.setSimCode(cursor.getString(cursor.getColumnIndex("simCode")));
					model.setAdjustSettingContent(cursor.getString(cursor.getColumnIndex("adjustSettingContent")));
					model.setSimulationCodeSoft(cursor.getString(cursor.getColumnIndex("simulationCodeSoft")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取调整项详情根据ID
	 * @param mContext
	 * @param modelGUID
	 * @param adjustSettingGUID
	 * @return AdjustSettingInfo
	 */
	public static AdjustSettingInfo GetAdjustSetting(Context mContext,String modelGUID, String adjustSettingGUID) {
		// Looks up one adjustment row by GUID within a model. The object stays blank when no row
		// matches or when either argument is null.
		AdjustSettingInfo model = new AdjustSettingInfo();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select adjustSettingGUID,modelGUID,adjustSettingCode,adjustSettingDesc,"
					+ "adjustSettingSonCode,adjustSettingsonDesc,simCode,adjustSettingContent,"
					+ "simulationCodeSoft from tb_AdjustSetting where modelGUID=? and adjustSettingGUID=? ", new String[]{modelGUID, adjustSettingGUID});
			if(cursor!=null&&cursor.moveToNext())
			{
				model.setAdjustSettingGUID(cursor.getString(cursor.getColumnIndex("adjustSettingGUID")));
				model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
				model.setAdjustSettingCode(cursor.getString(cursor.getColumnIndex("adjustSettingCode")));
				model.setAdjustSettingDesc(cursor.getString(cursor.getColumnIndex("adjustSettingDesc")));
				model.setAdjustSettingSonCode(cursor.getString(cursor.getColumnIndex("adjustSettingSonCode")));
				model.setAdjustSettingsonDesc(cursor.getString(cursor.getColumnIndex("adjustSettingsonDesc")));
				model.setSimCode(cursor.getString(cursor.getColumnIndex("simCode")));
				model.setAdjustSettingContent(cursor.getString(cursor.getColumnIndex("adjustSettingContent")));
				model.setSimulationCodeSoft(cursor.getString(cursor.getColumnIndex("simulationCodeSoft")));
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 安装说明书一级
	 * @param mContext
	 * @param modelGUID
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> GetInstallManualOneList(Context mContext, String modelGUID) {
		// Returns the distinct first-level headings of a model's installation manual, sorted by
		// soft. Null and empty headings are skipped.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select distinct oneType from tb_InstallManual where modelGUID=? and oneType is not null and oneType<>'' order by soft asc ", new String[]{modelGUID});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					list.add(cursor.getString(cursor.getColumnIndex("oneType")));
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 安装说明书二级列表
	 * @param mContext
	 * @param modelGUID
	 * @param oneType
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> GetInstallManualTwoList(Context mContext, String modelGUID,String oneType) {
		// Returns the distinct second-level headings under one first-level heading. oneType must
		// match exactly, and null or empty twoType values are skipped.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select distinct twoType from tb_InstallManual where modelGUID=? and oneType=? and twoType is not null and twoType<>'' order by soft asc ", new String[]{modelGUID, oneType});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					list.add(cursor.getString(cursor.getColumnIndex("twoType")));
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取安装说明书详情根据条件
	 * @param mContext
	 * @param condition
	 * @return ArrayList<InstallManualInfo>
	 */
	public static ArrayList<InstallManualInfo> GetInstallManualCondition(Context mContext, String condition) {
		// Appends condition word for word after tb_InstallManual, the same way
		// GetManualContentList does. The caller supplies the whole where or order by clause with
		// its values already written in. An empty condition returns all rows, and a malformed one
		// returns an empty list.
		ArrayList<InstallManualInfo> list = new ArrayList<InstallManualInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select InstallManualGUID,oneType,twoType,installManualContent,modelGUID,pdfFileName from tb_InstallManual "+ condition, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					InstallManualInfo model = new InstallManualInfo();
					model.setInstallManualGUID(cursor.getString(cursor.getColumnIndex("InstallManualGUID")));
					model.setOneType(cursor.getString(cursor.getColumnIndex("oneType")));
					model.setTwoType(cursor.getString(cursor.getColumnIndex("twoType")));
					model.setInstallManualContent(cursor.getString(cursor.getColumnIndex("installManualContent")));
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setPdfFileName(cursor.getString(cursor.getColumnIndex("pdfFileName")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取可选件编号列表
	 * @param mContext
	 * @param modelGUID
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> GetOptionalPartCode(Context mContext, String modelGUID) {
		// Returns the distinct non-empty optional part numbers of a model, sorted ascending. Each
		// number can be passed to GetOptionalPartByNO.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery(" select distinct optionalPartNo from tb_OptionalPart where modelGUID=? and optionalPartNo is not null "
				+ "and optionalPartNo<>'' order by optionalPartNo asc ", new String[]{modelGUID});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					list.add(cursor.getString(cursor.getColumnIndex("optionalPartNo")));
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 根据编号获取可选件列表
	 * @param mContext
	 * @param modelGUID
	 * @param optionalPartNo
	 * @return ArrayList<OptionalPartInfo>
	 */
	public static ArrayList<OptionalPartInfo> GetOptionalPartByNO(Context mContext, String modelGUID, String optionalPartNo) {
		// Lists every optional part that shares one number within a model, sorted by soft. Both
		// values must match exactly.
		ArrayList<OptionalPartInfo> list = new ArrayList<OptionalPartInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery(" select optionalPartGUID,optionalPartNo,optionalPartName,oneType,modelGUID,optionalPartContent,pdfFileName from tb_OptionalPart "
				+ "where modelGUID=? and optionalPartNo=? order by soft asc ", new String[]{modelGUID, optionalPartNo});

			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					OptionalPartInfo model = new OptionalPartInfo();
					model.setOptionalPartGUID(cursor.getString(cursor.getColumnIndex("optionalPartGUID")));
					model.setOptionalPartNo(cursor.getString(cursor.getColumnIndex("optionalPartNo")));
					model.setOptionalPartName(cursor.getString(cursor.getColumnIndex("optionalPartName")));
					model.setOneType(cursor.getString(cursor.getColumnIndex("oneType")));
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setOptionalPartContent(cursor.getString(cursor.getColumnIndex("optionalPartContent")));
					model.setPdfFileName(cursor.getString(cursor.getColumnIndex("pdfFileName")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 根据ID获取可选件
	 * @param mContext
	 * @param modelGUID
	 * @param optionalPartGUID
	 * @return OptionalPartInfo
	 */
	public static OptionalPartInfo GetOptionalPartByID(Context mContext, String modelGUID, String optionalPartGUID) {
		// Looks up one optional part by GUID. As in GetTechnologyBookContent, an empty modelGUID
		// drops the model filter. The object stays blank when no row matches, and a null modelGUID
		// throws at equals with the same blank result.
		OptionalPartInfo model = new OptionalPartInfo();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			if(!modelGUID.equals("")){
				cursor = db.rawQuery(" select optionalPartGUID,optionalPartNo,optionalPartName,oneType,modelGUID,optionalPartContent,pdfFileName from tb_OptionalPart "
						+ "where modelGUID=? and optionalPartGUID=? ", new String[]{modelGUID, optionalPartGUID});
			}else{
				cursor = db.rawQuery(" select optionalPartGUID,optionalPartNo,optionalPartName,oneType,modelGUID,optionalPartContent,pdfFileName from tb_OptionalPart "
						+ "where optionalPartGUID=? ", new String[]{optionalPartGUID});
			}
			if(cursor!=null&&cursor.moveToNext())
			{
				model.setOptionalPartGUID(cursor.getString(cursor.getColumnIndex("optionalPartGUID")));
				model.setOptionalPartNo(cursor.getString(cursor.getColumnIndex("optionalPartNo")));
				model.setOptionalPartName(cursor.getString(cursor.getColumnIndex("optionalPartName")));
				model.setOneType(cursor.getString(cursor.getColumnIndex("oneType")));
				model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
				model.setOptionalPartContent(cursor.getString(cursor.getColumnIndex("optionalPartContent")));
				model.setPdfFileName(cursor.getString(cursor.getColumnIndex("pdfFileName")));
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 获取咨询类型列表
	 * @param mContext
	 * @return ArrayList<ConsultTypeInfo>
	 */
	public static ArrayList<ConsultTypeInfo> getConsultTypeList(Context mContext) {
		// Lists every consult type in the table's natural order. onlinenumber is read with getInt,
		// so a null or non-numeric value becomes 0.
		ArrayList<ConsultTypeInfo> list = new ArrayList<ConsultTypeInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select consultTypeGUID,consultTypeName,onlinenumber from tb_consultType", null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					ConsultTypeInfo model = new ConsultTypeInfo();
					model.setConsultTypeGUID(cursor.getString(cursor.getColumnIndex("consultTypeGUID")));
					model.setConsultTypeName(cursor.getString(cursor.getColumnIndex("consultTypeName")));
					model.setOnlinenumber(cursor.getInt(cursor.getColumnIndex("onlinenumber")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取问题类型列表
	 * @param mContext
	 * @param keyValue
	 * @return ArrayList<ProblemTypeInfo>
	 */
	public static ArrayList<ProblemTypeInfo> getProblemTypeList(Context mContext, String keyValue) {
		// Lists problem types, optionally limited to those whose name contains keyValue. args
		// stays null when there is no filter, which rawQuery accepts for a statement that has no ?
		// marks.
		ArrayList<ProblemTypeInfo> list = new ArrayList<ProblemTypeInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql = " select problemTypeGUID,problemTypeName from tb_problemType ";
			String[] args = null;
			// The where clause and its argument array are set together, so the number of ? marks
			// always equals the array length. A null keyValue throws at equals, and the list comes
			// back empty.
			if(!keyValue.equals("")){
				strSql+= " where problemTypeName like '%'||?||'%' ";
				args = new String[]{keyValue};
			}
			cursor = db.rawQuery(strSql, args);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					ProblemTypeInfo model = new ProblemTypeInfo();
					model.setProblemTypeGUID(cursor.getString(cursor.getColumnIndex("problemTypeGUID")));
					model.setProblemTypeName(cursor.getString(cursor.getColumnIndex("problemTypeName")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取一级问题描述
	 * @param mContext
	 * @param problemTypeGUID
	 * @param keyValue
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> getProblemOneNameList(Context mContext,String problemTypeGUID,String keyValue) {
		// Returns the distinct first-level problem names within one type, optionally only those
		// containing keyValue.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql =" select DISTINCT problemOneName from tb_problem where problemTypeGUID=? ";
			String[] args = new String[]{problemTypeGUID};
			// The array is replaced rather than extended, so it holds both values in ? order: the
			// type first, then the search text.
			if(!keyValue.equals("")){
				strSql+= " and problemOneName like '%'||?||'%' ";
				args = new String[]{problemTypeGUID, keyValue};
			}
			cursor = db.rawQuery(strSql, args);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					list.add(cursor.getString(cursor.getColumnIndex("problemOneName")));
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取二级问题描述
	 * @param mContext
	 * @param problemTypeGUID
	 * @param problemOneName
	 * @param keyValue
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> getProblemTwoNameList(Context mContext,String problemTypeGUID,String problemOneName,String keyValue) {
		// Returns the distinct second-level names under one type and one first-level name,
		// optionally filtered by keyValue. Without a filter, the two-value array is bound.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql = "select DISTINCT problemTwoName from tb_problem where problemTypeGUID=? "
				+ "and problemOneName=? ";
			String[] args = new String[]{problemTypeGUID, problemOneName};
			if(!keyValue.equals("")){
				strSql+= " and problemTwoName like '%'||?||'%'";
				args = new String[]{problemTypeGUID, problemOneName, keyValue};
			}
			cursor = db.rawQuery(strSql, args);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					list.add(cursor.getString(cursor.getColumnIndex("problemTwoName")));
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取三级问题描述
	 * @param mContext
	 * @param problemTypeGUID
	 * @param problemOneName
	 * @param problemTwoName
	 * @param keyValue
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> getProblemThreeNameList(Context mContext,String problemTypeGUID,String problemOneName,String problemTwoName,String keyValue) {
		// Returns the distinct third-level names under one type, first-level name and second-level
		// name. keyValue adds a fourth bound value at the end of the array.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql = "select DISTINCT problemThreeName from tb_problem where problemTypeGUID=? "
				+ "and problemOneName=? and problemTwoName=? ";
			String[] args = new String[]{problemTypeGUID, problemOneName, problemTwoName};
			if(!keyValue.equals("")){
				strSql+= " and problemThreeName like '%'||?||'%' ";
				args = new String[]{problemTypeGUID, problemOneName, problemTwoName, keyValue};
			}
			cursor = db.rawQuery(strSql, args);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					list.add(cursor.getString(cursor.getColumnIndex("problemThreeName")));
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取问题描述guid
	 * @param mContext
	 * @param problemTypeGUID
	 * @param problemOneName
	 * @param problemTwoName
	 * @param problemThreeName
	 * @param level
	 * @return String
	 */
	public static String getProblemGUID(Context mContext,String problemTypeGUID, String problemOneName,String problemTwoName, String problemThreeName, int level) {
		// Returns the first problemGUID matching the type and the names down to the given level,
		// or "" when there is none.
		String result = "";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql = " select problemGUID from tb_problem where problemTypeGUID=? ";
			String[] args = new String[]{problemTypeGUID};
			// For example, level 2 appends two equality tests and binds {type, one, two}, and
			// problemThreeName is ignored. Any level other than 1, 2 or 3 keeps only the type
			// filter, so the method returns the first row of that type.
			if(level==1){
				strSql+=" and problemOneName=? ";
				args = new String[]{problemTypeGUID, problemOneName};
			}else if(level==2){
				strSql+=" and problemOneName=? and problemTwoName=? ";
				args = new String[]{problemTypeGUID, problemOneName, problemTwoName};
			}else if(level==3){
				strSql+=" and problemOneName=? and problemTwoName=? and problemThreeName=? ";
				args = new String[]{problemTypeGUID, problemOneName, problemTwoName, problemThreeName};
			}
			cursor = db.rawQuery(strSql, args);
			if(cursor != null)
			{
				if(cursor.moveToNext())
				{
					result = cursor.getString(cursor.getColumnIndex("problemGUID"));
				}
			}
		}
		catch (Exception e)
		{
			// This is the only catch that prints its stack trace. result keeps its initial "", so
			// the caller cannot tell a failure from no match.
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 获取问题描述详情根据ID
	 * @param mContext
	 * @param problemGUID
	 * @return String
	 */
	public static String getProblemContentByID(Context mContext, String problemGUID) {
		// Returns "" when no row has the GUID. A row whose problemContent is SQL NULL gives null
		// instead, because getString returns null for that value.
		String result = "";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql = " select problemContent from tb_problem where problemGUID=? ";
			cursor = db.rawQuery(strSql, new String[]{problemGUID});
			if(cursor != null)
			{
				if(cursor.moveToNext())
				{
					result = cursor.getString(cursor.getColumnIndex("problemContent"));
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 获取会话信息
	 * @param mContext
	 * @return ArrayList<ChatRecordInfo>
	 */
	public static ArrayList<ChatRecordInfo> getChatRecord(Context mContext) {
		// Returns the whole chat history from every group, ordered by msgTime ascending, so the
		// oldest message comes first.
		ArrayList<ChatRecordInfo> list = new ArrayList<ChatRecordInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql =" select chatGroupGUID,senderUserID,targetUserID,msgType,chatMsg,msgTime,msgState from tb_chatRecord order by msgTime asc ";
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					ChatRecordInfo model = new ChatRecordInfo();
					model.setChatGroupGUID(cursor.getString(cursor.getColumnIndex("chatGroupGUID")));
					model.setSenderUserID(cursor.getString(cursor.getColumnIndex("senderUserID")));
					model.setTargetUserID(cursor.getString(cursor.getColumnIndex("targetUserID")));
					model.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
					model.setChatMsg(cursor.getString(cursor.getColumnIndex("chatMsg")));
					model.setMsgTime(cursor.getString(cursor.getColumnIndex("msgTime")));
					model.setMsgState(cursor.getString(cursor.getColumnIndex("msgState")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取知识库故障编号一级列表
	 * @param mContext
	 * @param strOrder
	 * @return ArrayList<SearchKBInfo>
	 */
	public static ArrayList<SearchKBInfo> getSearchKBFaultCodeList(Context mContext,String strOrder) {
		// Returns the distinct pairs of columnText1 and columnText2 from tb_search. strOrder is
		// appended word for word, so it can carry both a where and an order by clause. An empty
		// string returns every pair, in no set order.
		ArrayList<SearchKBInfo> list = new ArrayList<SearchKBInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql = "select distinct columnText1,columnText2 from tb_search "+ strOrder;
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					SearchKBInfo model = new SearchKBInfo();
					model.setColumnText1(cursor.getString(cursor.getColumnIndex("columnText1")));
					model.setColumnText2(cursor.getString(cursor.getColumnIndex("columnText2")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取知识库案例分析一级列表
	 * @param mContext
	 * @param strOrder
	 * @return ArrayList<SearchKBInfo>
	 */
	public static ArrayList<SearchKBInfo> getSearchKBCaseAnalysisList(Context mContext,String strOrder) {
		// Works like getSearchKBFaultCodeList but pairs columnText1 with columnText11. distinct
		// applies only to those two columns, so rows that differ elsewhere merge into one entry.
		ArrayList<SearchKBInfo> list = new ArrayList<SearchKBInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql = "select distinct columnText1,columnText11 from tb_search "+ strOrder ;
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					SearchKBInfo model = new SearchKBInfo();
					model.setColumnText1(cursor.getString(cursor.getColumnIndex("columnText1")));
					model.setColumnText11(cursor.getString(cursor.getColumnIndex("columnText11")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取知识库零件部位一级列表
	 * @param mContext
	 * @param strOrder
	 * @return ArrayList<SearchKBInfo>
	 */
	public static ArrayList<SearchKBInfo> getSearchKBExpendableList(Context mContext,String strOrder) {
		// Returns the distinct pairs of columnText2 and columnText3. Only those two fields are
		// set, and strOrder is appended word for word as in the other tb_search lists.
		ArrayList<SearchKBInfo> list = new ArrayList<SearchKBInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql = "select distinct columnText2,columnText3 from tb_search "+ strOrder;
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					SearchKBInfo model = new SearchKBInfo();
					model.setColumnText2(cursor.getString(cursor.getColumnIndex("columnText2")));
					model.setColumnText3(cursor.getString(cursor.getColumnIndex("columnText3")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取知识库机型选项一级列表
	 * @param mContext
	 * @param strOrder
	 * @return ArrayList<SearchKBInfo>
	 */
	public static ArrayList<SearchKBInfo> getSearchKBModelOptionalList(Context mContext,String strOrder) {
		// Selects the same two columns as getSearchKBFaultCodeList. Callers tell the two apart
		// only through the clause they pass in strOrder.
		ArrayList<SearchKBInfo> list = new ArrayList<SearchKBInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql = "select distinct columnText1,columnText2 from tb_search " + strOrder;
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					SearchKBInfo model = new SearchKBInfo();
					model.setColumnText1(cursor.getString(cursor.getColumnIndex("columnText1")));
					model.setColumnText2(cursor.getString(cursor.getColumnIndex("columnText2")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取知识库机型编号列表
	 * @param mContext
	 * @param strSql
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> getSearchKBModelList(Context mContext,String strSql) {
		// Runs strSql exactly as given, with nothing bound. The query must return a column named
		// modelCode, because that is the only column read from each row.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					list.add(cursor.getString(cursor.getColumnIndex("modelCode")));
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 根据条件获取知识库详情
	 * @param mContext
	 * @param strWhere
	 * @return SearchKBInfo
	 */
	public static SearchKBInfo GetSearchKBModelInfo(Context mContext, String strWhere) {
		// Returns the first tb_search row matching strWhere, with all seventeen selected columns
		// copied as strings, or null when no row matches or the clause is malformed.
		SearchKBInfo model = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql = "select id,modelGUID,modelCode,columnText1,columnText2,columnText3,columnText4,"
					+ "columnText5,columnText6,columnText7,columnText8,columnText9,columnText10,columnText11,"
					+ "columnText12,columnDate1,columnDate2 from tb_search "+ strWhere;
			cursor = db.rawQuery(strSql, null);
			if(cursor != null && cursor.moveToNext())
			{
				model = new SearchKBInfo();
				model.setId(cursor.getString(cursor.getColumnIndex("id")));
				model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
				model.setModelCode(cursor.getString(cursor.getColumnIndex("modelCode")));
				model.setColumnText1(cursor.getString(cursor.getColumnIndex("columnText1")));
				model.setColumnText2(cursor.getString(cursor.getColumnIndex("columnText2")));
				model.setColumnText3(cursor.getString(cursor.getColumnIndex("columnText3")));
				model.setColumnText4(cursor.getString(cursor.getColumnIndex("columnText4")));
				model.setColumnText5(cursor.getString(cursor.getColumnIndex("columnText5")));
				model.setColumnText6(cursor.getString(cursor.getColumnIndex("columnText6")));
				model.setColumnText7(cursor.getString(cursor.getColumnIndex("columnText7")));
				model.setColumnText8(cursor.getString(cursor.getColumnIndex("columnText8")));
				model.setColumnText9(cursor.getString(cursor.getColumnIndex("columnText9")));
				model.setColumnText10(cursor.getString(cursor.getColumnIndex("columnText10")));
				model.setColumnText11(cursor.getString(cursor.getColumnIndex("columnText11")));
				model.setColumnText12(cursor.getString(cursor.getColumnIndex("columnText12")));
				model.setColumnDate1(cursor.getString(cursor.getColumnIndex("columnDate1")));
				model.setColumnDate2(cursor.getString(cursor.getColumnIndex("columnDate2")));
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 获取维修工具包列表
	 * @param mContext
	 * @param modelGUID
	 * @return ArrayList<RepairKitInfo>
	 */
	public static ArrayList<RepairKitInfo> GetRepairKitListByID(Context mContext,String modelGUID) {
		// Lists the repair kits of one model in the table's natural order. Each kit GUID can be
		// passed to GetRepairPartListByID.
		ArrayList<RepairKitInfo> list = new ArrayList<RepairKitInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select repairkitGUID,modelGUID,repairkitName,repairkitCode,repairkitDemo "
					+ "from tb_repairkit where modelGUID=?", new String[]{modelGUID});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					RepairKitInfo model = new RepairKitInfo();
					model.setRepairkitGUID(cursor.getString(cursor.getColumnIndex("repairkitGUID")));
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setRepairkitName(cursor.getString(cursor.getColumnIndex("repairkitName")));
					model.setRepairkitCode(cursor.getString(cursor.getColumnIndex("repairkitCode")));
					model.setRepairkitDemo(cursor.getString(cursor.getColumnIndex("repairkitDemo")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取维修零件列表根据工具包ID
	 * @param mContext
	 * @param repairkitGUID
	 * @return ArrayList<RepairPartInfo>
	 */
	public static ArrayList<RepairPartInfo> GetRepairPartListByID(Context mContext,String repairkitGUID) {
		// Lists the parts of one repair kit. repairpartNum is copied as a string, so any quantity
		// math is left to the caller.
		ArrayList<RepairPartInfo> list = new ArrayList<RepairPartInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select repairpartGUID,repairkitGUID,repairpartCode,repairpartName,"
					+ "repairpartNum,repairpartDemo from tb_repairpart where repairkitGUID=?", new String[]{repairkitGUID});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					RepairPartInfo model = new RepairPartInfo();
					model.setRepairpartGUID(cursor.getString(cursor.getColumnIndex("repairpartGUID")));
					model.setRepairkitGUID(cursor.getString(cursor.getColumnIndex("repairkitGUID")));
					model.setRepairpartCode(cursor.getString(cursor.getColumnIndex("repairpartCode")));
					model.setRepairpartName(cursor.getString(cursor.getColumnIndex("repairpartName")));
					model.setRepairpartNum(cursor.getString(cursor.getColumnIndex("repairpartNum")));
					model.setRepairpartDemo(cursor.getString(cursor.getColumnIndex("repairpartDemo")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取视频列表
	 * @param mContext
	 * @param keyValue
	 * @return ArrayList<VideoInfo>
	 */
	public static ArrayList<VideoInfo> GetVideoList(Context mContext, String keyValue) {
		// Builds the video query in steps: an optional where clause with its single bound value,
		// then the order by trainVideoTime desc that is always added.
		ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql =" select trainVideoGUID,trainVideoName,trainVideoStand,trainVideoHigh,"
					+ "trainVideoTime,trainVideoTypeGUID,trainVideoTypeName from tb_video ";
			String[] args = null;
			if(!keyValue.equals("")){
				strSql+= " where trainVideoName like '%'||?||'%' ";
				args = new String[]{keyValue};
			}
			// The order by is appended after the optional where because SQL needs it at the end.
			// Moving this line above the filter would produce invalid SQL and an empty list.
			strSql+= " order by trainVideoTime desc ";
			cursor = db.rawQuery(strSql, args);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					VideoInfo model = new VideoInfo();
					model.setTrainVideoGUID(cursor.getString(cursor.getColumnIndex("trainVideoGUID")));
					model.setTrainVideoName(cursor.getString(cursor.getColumnIndex("trainVideoName")));
					model.setTrainVideoStand(cursor.getString(cursor.getColumnIndex("trainVideoStand")));
					model.setTrainVideoHigh(cursor.getString(cursor.getColumnIndex("trainVideoHigh")));
					model.setTrainVideoTime(cursor.getString(cursor.getColumnIndex("trainVideoTime")));
					model.setTrainVideoTypeGUID(cursor.getString(cursor.getColumnIndex("trainVideoTypeGUID")));
					model.setTrainVideoTypeName(cursor.getString(cursor.getColumnIndex("trainVideoTypeName")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取培训计划列表
	 * @param mContext
	 * @return ArrayList<TrainPlanInfo>
	 */
	public static ArrayList<TrainPlanInfo> GetTrainPlanList(Context mContext) {
		// Lists every training plan, newest TrainRegistrDate first.
		ArrayList<TrainPlanInfo> list = new ArrayList<TrainPlanInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql =" select trainPlanGUID,trainPlanTitle,trainPlanDate,TrainRegistrDate,trainPlanDesc "
					+ "from tb_trainPlan order by TrainRegistrDate desc ";
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					TrainPlanInfo model = new TrainPlanInfo();
					model.setTrainPlanGUID(cursor.getString(cursor.getColumnIndex("trainPlanGUID")));
					model.setTrainPlanTitle(cursor.getString(cursor.getColumnIndex("trainPlanTitle")));
					model.setTrainPlanDate(cursor.getString(cursor.getColumnIndex("trainPlanDate")));
					model.setTrainRegistrDate(cursor.getString(cursor.getColumnIndex("TrainRegistrDate")));
					model.setTrainPlanDesc(cursor.getString(cursor.getColumnIndex("trainPlanDesc")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取培训计划根据ID
	 * @param mContext
	 * @param trainPlanGUID
	 * @return TrainPlanInfo
	 */
	public static TrainPlanInfo GetTrainPlanByID(Context mContext, String trainPlanGUID) {
		// Returns the training plan with the given GUID, or null when there is none. Callers must
		// check for null, unlike the lookups that return blank objects.
		TrainPlanInfo model = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql =" select trainPlanGUID,trainPlanTitle,trainPlanDate,TrainRegistrDate,trainPlanDesc "
					+ "from tb_trainPlan where trainPlanGUID=? ";
			cursor = db.rawQuery(strSql, new String[]{trainPlanGUID});
			if(cursor!=null&&cursor.moveToNext())
			{
				model = new TrainPlanInfo();
				model.setTrainPlanGUID(cursor.getString(cursor.getColumnIndex("trainPlanGUID")));
				model.setTrainPlanTitle(cursor.getString(cursor.getColumnIndex("trainPlanTitle")));
				model.setTrainPlanDate(cursor.getString(cursor.getColumnIndex("trainPlanDate")));
				model.setTrainRegistrDate(cursor.getString(cursor.getColumnIndex("TrainRegistrDate")));
				model.setTrainPlanDesc(cursor.getString(cursor.getColumnIndex("trainPlanDesc")));
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 获取培训评分列表
	 * @param mContext
	 * @param keyValue
	 * @return ArrayList<TrainScoreInfo>
	 */
	public static ArrayList<TrainScoreInfo> GetTrainScoreList(Context mContext, String keyValue) {
		// Lists training scores, optionally filtered. Unlike the equals("") checks elsewhere,
		// TextUtils.isEmpty treats a null keyValue as no filter instead of throwing.
		ArrayList<TrainScoreInfo> list = new ArrayList<TrainScoreInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql =" select userRealName,trainScoreGUID,trainTypeGUID,trainTypeName,"
					+ "trainScoreMan,trainDate,trainLecturer,trainLecturerGrade,trainAddress,"
					+ "attendance,theory,operate,total,evaluate,advice from tb_trainScore ";
			String[] args = null;
			if(!TextUtils.isEmpty(keyValue)){
				// The parentheses keep the four LIKE tests together as one condition, and keyValue
				// is bound once for each of them. The text in userRealName, trainTypeName,
				// attendance or evaluate is searched.
				strSql+= " where (userRealName like '%'||?||'%' or trainTypeName like '%'||?||'%' "
						+ "or attendance like '%'||?||'%' or evaluate like '%'||?||'%')";
				args = new String[]{keyValue, keyValue, keyValue, keyValue};
			}
			strSql+= " order by trainDate desc";
			cursor = db.rawQuery(strSql, args);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					TrainScoreInfo model = new TrainScoreInfo();
					model.setUserRealName(cursor.getString(cursor.getColumnIndex("userRealName")));
					model.setTrainScoreGUID(cursor.getString(cursor.getColumnIndex("trainScoreGUID")));
					model.setTrainTypeGUID(cursor.getString(cursor.getColumnIndex("trainTypeGUID")));
					model.setTrainTypeName(cursor.getString(cursor.getColumnIndex("trainTypeName")));
					model.setTrainScoreMan(cursor.getString(cursor.getColumnIndex("trainScoreMan")));
					model.setTrainDate(cursor.getString(cursor.getColumnIndex("trainDate")));
					model.setTrainLecturer(cursor.getString(cursor.getColumnIndex("trainLecturer")));
					model.setTrainLecturerGrade(cursor.getString(cursor.getColumnIndex("trainLecturerGrade")));
					model.setTrainAddress(cursor.getString(cursor.getColumnIndex("trainAddress")));
					model.setAttendance(cursor.getString(cursor.getColumnIndex("attendance")));
					model.setTheory(cursor.getString(cursor.getColumnIndex("theory")));
					model.setOperate(cursor.getString(cursor.getColumnIndex("operate")));
					model.setTotal(cursor.getString(cursor.getColumnIndex("total")));
					model.setEvaluate(cursor.getString(cursor.getColumnIndex("evaluate")));
					model.setAdvice(cursor.getString(cursor.getColumnIndex("advice")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取培训评分根据ID
	 * @param mContext
	 * @param trainScoreGUID
	 * @return TrainScoreInfo
	 */
	public static TrainScoreInfo GetTrainScoreByID(Context mContext, String trainScoreGUID) {
		// Returns the score row with the given GUID, or null when there is none. All fifteen
		// columns are copied as strings.
		TrainScoreInfo model = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql =" select userRealName,trainScoreGUID,trainTypeGUID,trainTypeName,"
					+ "trainScoreMan,trainDate,trainLecturer,trainLecturerGrade,trainAddress,"
					+ "attendance,theory,operate,total,evaluate,advice from tb_trainScore "
					+ "where trainScoreGUID=? ";
			cursor = db.rawQuery(strSql, new String[]{trainScoreGUID});
			if(cursor!=null&&cursor.moveToNext())
			{
				model = new TrainScoreInfo();
				model.setUserRealName(cursor.getString(cursor.getColumnIndex("userRealName")));
				model.setTrainScoreGUID(cursor.getString(cursor.getColumnIndex("trainScoreGUID")));
				model.setTrainTypeGUID(cursor.getString(cursor.getColumnIndex("trainTypeGUID")));
				model.setTrainTypeName(cursor.getString(cursor.getColumnIndex("trainTypeName")));
				model.setTrainScoreMan(cursor.getString(cursor.getColumnIndex("trainScoreMan")));
				model.setTrainDate(cursor.getString(cursor.getColumnIndex("trainDate")));
				model.setTrainLecturer(cursor.getString(cursor.getColumnIndex("trainLecturer")));
				model.setTrainLecturerGrade(cursor.getString(cursor.getColumnIndex("trainLecturerGrade")));
				model.setTrainAddress(cursor.getString(cursor.getColumnIndex("trainAddress")));
				model.setAttendance(cursor.getString(cursor.getColumnIndex("attendance")));
				model.setTheory(cursor.getString(cursor.getColumnIndex("theory")));
				model.setOperate(cursor.getString(cursor.getColumnIndex("operate")));
				model.setTotal(cursor.getString(cursor.getColumnIndex("total")));
				model.setEvaluate(cursor.getString(cursor.getColumnIndex("evaluate")));
				model.setAdvice(cursor.getString(cursor.getColumnIndex("advice")));
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 获取培训类型列表
	 * @param mContext
	 * @return ArrayList<TrainTypeInfo>
	 */
	public static ArrayList<TrainTypeInfo> GetTrainTypeList(Context mContext) {
		// Lists every training type, as GUID and name, in the table's natural order.
		ArrayList<TrainTypeInfo> list = new ArrayList<TrainTypeInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql =" select trainTypeGUID,trainTypeName from tb_TrainType ";
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					TrainTypeInfo model = new TrainTypeInfo();
					model.setTrainTypeGUID(cursor.getString(cursor.getColumnIndex("trainTypeGUID")));
					model.setTrainTypeName(cursor.getString(cursor.getColumnIndex("trainTypeName")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取提示列表
	 * @param mContext
	 * @param modelGUID
	 * @return ArrayList<PromptInfo>
	 */
	public static ArrayList<PromptInfo> GetPromptList(Context mContext, String modelGUID) {
		// Lists the prompt rows of one model. ID and notNumber are read with getInt, so a null or
		// non-numeric value becomes 0.
		ArrayList<PromptInfo> list = new ArrayList<PromptInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql =" select ID,modelGUID,notNumber from tb_prompt where modelGUID=?";
			cursor = db.rawQuery(strSql, new String[]{modelGUID});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					PromptInfo model = new PromptInfo();
					model.setID(cursor.getInt(cursor.getColumnIndex("ID")));
					model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
					model.setNotNumber(cursor.getInt(cursor.getColumnIndex("notNumber")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取程序列表
	 * @param mContext
	 * @return ArrayList<DriveInfo>
	 */
	public static ArrayList<DriveInfo> GetProgramList(Context mContext) {
		// Lists every row of tb_updateDrive regardless of model, ordered by rowindex.
		// GetUpdatePtrDevice, by contrast, filters by model and sorts by loadTime.
		ArrayList<DriveInfo> list = new ArrayList<DriveInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql =" select driveGUID,driveName,driveFileName,driveSize,loadTime from tb_updateDrive order by rowindex asc ";
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					DriveInfo model = new DriveInfo();
					model.setDriveGUID(cursor.getString(cursor.getColumnIndex("driveGUID")));
					model.setDriveName(cursor.getString(cursor.getColumnIndex("driveName")));
					model.setDriveFileName(cursor.getString(cursor.getColumnIndex("driveFileName")));
					model.setDriveSize(cursor.getString(cursor.getColumnIndex("driveSize")));
					model.setLoadTime(cursor.getString(cursor.getColumnIndex("loadTime")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取技报列表根据类型
	 * @param mContext
	 * @param technologyType
	 * @return ArrayList<TechnologyInfo>
	 */
	public static ArrayList<TechnologyInfo> GetTechnologyList(Context mContext,String technologyType) {
		// Lists the technical reports of one type, ordered by rowindex. Only four fields are set,
		// so callers load a full report through GetTechnologyByID.
		ArrayList<TechnologyInfo> list = new ArrayList<TechnologyInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql =" select technologyGUID,technologyName,technologyType,loadTime from tb_technology where technologyType=? order by rowindex asc ";
			cursor = db.rawQuery(strSql, new String[]{technologyType});
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					TechnologyInfo model = new TechnologyInfo();
					model.setTechnologyGUID(cursor.getString(cursor.getColumnIndex("technologyGUID")));
					model.setTechnologyName(cursor.getString(cursor.getColumnIndex("technologyName")));
					model.setTechnologyType(cursor.getString(cursor.getColumnIndex("technologyType")));
					model.setLoadTime(cursor.getString(cursor.getColumnIndex("loadTime")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取技报根据ID
	 * @param mContext
	 * @param technologyGUID
	 * @return TechnologyInfo
	 */
	public static TechnologyInfo GetTechnologyByID(Context mContext,String technologyGUID) {
		// Looks up one technical report by GUID alone, with no model filter. The object stays
		// blank when no row matches.
		TechnologyInfo model = new TechnologyInfo();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery("select technologyGUID,technologyName,technologyCode,technologyDate,"
					+ "technologyType,modelGUID,technologyDesc from tb_technology where technologyGUID=? ", new String[]{technologyGUID});
			if(cursor!=null&&cursor.getCount()>0)
			{
				cursor.moveToPosition(0);
				model.setTechnologyGUID(cursor.getString(cursor.getColumnIndex("technologyGUID")));
				model.setTechnologyName(cursor.getString(cursor.getColumnIndex("technologyName")));
				model.setTechnologyCode(cursor.getString(cursor.getColumnIndex("technologyCode")));
				model.setTechnologyDate(cursor.getString(cursor.getColumnIndex("technologyDate")));
				model.setTechnologyType(cursor.getString(cursor.getColumnIndex("technologyType")));
				model.setTechnologyDesc(cursor.getString(cursor.getColumnIndex("technologyDesc")));
				model.setModelGUID(cursor.getString(cursor.getColumnIndex("modelGUID")));
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return model;
	}

	/**
	 * 获取通知新闻列表
	 * @param mContext
	 * @return ArrayList<InformInfo>
	 */
	public static ArrayList<InformInfo> GetInformNewsList(Context mContext) {
		// Lists the notice titles ordered by rowindex. rowindex is read as a string here, so
		// callers that sort the list again sort it as text.
		ArrayList<InformInfo> list = new ArrayList<InformInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql =" select rowindex,id,title from tb_informNews order by rowindex asc ";
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					InformInfo model = new InformInfo();
					model.setRowindex(cursor.getString(cursor.getColumnIndex("rowindex")));
					model.setId(cursor.getString(cursor.getColumnIndex("id")));
					model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取BK机型列表，首项为"请选择"
	 * @param mContext
	 * @param keyValue
	 * @return ArrayList<NiceInfo>
	 */
	public static ArrayList<NiceInfo> GetBkModelList(Context mContext, String keyValue) {
		// Builds the model choices for a picker. A placeholder always sits at index 0, and the
		// real models follow from index 1, each carrying its full row in Data.
		ArrayList<NiceInfo> list = new ArrayList<NiceInfo>();
		// The anonymous subclass sets the fields in an instance initializer. The placeholder has
		// ID "" and a null Data, so code that reads Data from the selected entry must handle index
		// 0 separately.
		NiceInfo modelInfo0 = new NiceInfo(){
			{
				ID = "";
				Name = "请选择";
				Data = null;
			}
		};
		list.add(modelInfo0);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getWritableDatabase(mContext);
			String strSql =" SELECT modelGUID,modelCode,is_install,installSatrtDate,installEndDate,trackDate,IS_SIM22_6,modelType FROM tb_bk_models ";
			String[] args = null;
			// trim makes a keyValue of only spaces count as empty, but a non-empty keyValue is
			// bound untrimmed, so " A1 " also searches for the spaces. A null keyValue throws here
			// and leaves just the placeholder in the list.
			if(!keyValue.trim().equals("")){
				strSql =" SELECT modelGUID,modelCode,is_install,installSatrtDate,installEndDate,trackDate,IS_SIM22_6,modelType FROM tb_bk_models where modelCode like '%'||?||'%' ";
				args = new String[]{keyValue};
			}
			cursor = db.rawQuery(strSql, args);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					BkModelInfo modelInfo = new BkModelInfo();
					modelInfo.modelGUID = cursor.getString(cursor.getColumnIndex("modelGUID"));
					modelInfo.modelCode = cursor.getString(cursor.getColumnIndex("modelCode"));
					modelInfo.is_install = cursor.getString(cursor.getColumnIndex("is_install"));
					modelInfo.installSatrtDate = cursor.getString(cursor.getColumnIndex("installSatrtDate"));
					modelInfo.installEndDate = cursor.getString(cursor.getColumnIndex("installEndDate"));
					modelInfo.trackDate = cursor.getString(cursor.getColumnIndex("trackDate"));
					modelInfo.IS_SIM22_6 = cursor.getString(cursor.getColumnIndex("IS_SIM22_6"));
					modelInfo.modelType = cursor.getString(cursor.getColumnIndex("modelType"));

					// ID and Name repeat modelGUID and modelCode for display. The complete
					// BkModelInfo, including is_install, the install and track dates, IS_SIM22_6
					// and modelType, rides along in Data.
					NiceInfo model = new NiceInfo();
					model.ID = cursor.getString(cursor.getColumnIndex("modelGUID"));
					model.Name = cursor.getString(cursor.getColumnIndex("modelCode"));
					model.Data = modelInfo;
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取BK可选件列表
	 * @param mContext
	 * @return ArrayList<RVItemInfo>
	 */
	public static ArrayList<RVItemInfo> GetBkOptionalList(Context mContext) {
		// Lists every BK optional item, with its GUID as ID and its code as Name, in the table's
		// natural order. The column names are written in upper case.
		ArrayList<RVItemInfo> list = new ArrayList<RVItemInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getWritableDatabase(mContext);
			String strSql =" SELECT OPTIONALGUID,OPTIONALCODE FROM TB_BK_OPTIONAL ";
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					RVItemInfo model = new RVItemInfo();
					model.ID = cursor.getString(cursor.getColumnIndex("OPTIONALGUID"));
					model.Name = cursor.getString(cursor.getColumnIndex("OPTIONALCODE"));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取BK库列表
	 * @param mContext
	 * @return ArrayList<BkForLibInfo>
	 */
	public static ArrayList<BkForLibInfo> GetBkForLibList(Context mContext) {
		// Lists the BK library entries, newest pubTime first. Every value, including forScore,
		// moreCount and is_purch, is copied as a string.
		ArrayList<BkForLibInfo> list = new ArrayList<BkForLibInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase(mContext);
			String strSql ="select forLibGUID,forLibName,forScore,moreCount,endTime,imgPic,is_purch,pubTime,forLibDesc from tb_bk_forLib order by pubTime desc";
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					BkForLibInfo model = new BkForLibInfo();
					model.forLibGUID = cursor.getString(cursor.getColumnIndex("forLibGUID"));
					model.forLibName = cursor.getString(cursor.getColumnIndex("forLibName"));
					model.forScore = cursor.getString(cursor.getColumnIndex("forScore"));
					model.moreCount = cursor.getString(cursor.getColumnIndex("moreCount"));
					model.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
					model.imgPic = cursor.getString(cursor.getColumnIndex("imgPic"));
					model.is_purch = cursor.getString(cursor.getColumnIndex("is_purch"));
					model.pubTime = cursor.getString(cursor.getColumnIndex("pubTime"));
					model.forLibDesc = cursor.getString(cursor.getColumnIndex("forLibDesc"));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取订单列表
	 * @param mContext
	 * @return ArrayList<ForLibRecordInfo>
	 */
	public static ArrayList<ForLibRecordInfo> GetBkOrderList(Context mContext) {
		ArrayList<ForLibRecordInfo> list = new ArrayList<ForLibRecordInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			// The SQL text is built before the database is opened. The order of the two statements
			// has no effect because nothing is bound. Orders come back newest orderDate first.
			String strSql = "select orderGUID,orderDate,forLibName,forScore,orderCount,shipUserName,"
					+ "shipAddress,shipPhoneNum,shipPostCode,auditDemo from tb_bk_order order by orderDate desc";
			db = getReadableDatabase(mContext);
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					ForLibRecordInfo model = new ForLibRecordInfo();
					model.orderGUID = cursor.getString(cursor.getColumnIndex("orderGUID"));
					model.orderDate = cursor.getString(cursor.getColumnIndex("orderDate"));
					model.forLibName = cursor.getString(cursor.getColumnIndex("forLibName"));
					model.forScore = cursor.getString(cursor.getColumnIndex("forScore"));
					model.orderCount = cursor.getString(cursor.getColumnIndex("orderCount"));
					model.shipUserName = cursor.getString(cursor.getColumnIndex("shipUserName"));
					model.shipAddress = cursor.getString(cursor.getColumnIndex("shipAddress"));
					model.shipPhoneNum = cursor.getString(cursor.getColumnIndex("shipPhoneNum"));
					model.shipPostCode = cursor.getString(cursor.getColumnIndex("shipPostCode"));
					model.auditDemo = cursor.getString(cursor.getColumnIndex("auditDemo"));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取积分使用记录
	 * @param mContext
	 * @return ArrayList<BookScoreInfo>
	 */
	public static ArrayList<BookScoreInfo> GetBkIntegralUseList(Context mContext) {
		ArrayList<BookScoreInfo> list = new ArrayList<BookScoreInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getWritableDatabase(mContext);
			// Lists the score usage records, newest execTIME first, with the amount kept as a
			// string in integraUseNum.
			String strSql =" select integralUseGUID,integraUseNum,integraUseDemo,execTIME from tb_bk_integralUse order by execTIME desc ";
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					BookScoreInfo model = new BookScoreInfo();
					model.integralUseGUID = cursor.getString(cursor.getColumnIndex("integralUseGUID"));
					model.integraUseNum = cursor.getString(cursor.getColumnIndex("integraUseNum"));
					model.integraUseDemo = cursor.getString(cursor.getColumnIndex("integraUseDemo"));
					model.execTIME = cursor.getString(cursor.getColumnIndex("execTIME"));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取历史记录列表
	 * @param mContext
	 * @return ArrayList<BkModelBookInfo>
	 */
	public static ArrayList<BkModelBookInfo> GetHistoricRecordList(Context mContext) {
		ArrayList<BkModelBookInfo> list = new ArrayList<BkModelBookInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getWritableDatabase(mContext);
			// Lists the historic records ordered by rowindex ascending. The addUser column is
			// stored in userGUID.
			String strSql ="select rowindex,modelBookGUID,modelGUID,modelCode,makeNum,addUser,addUserName,addTime,IS_SIM22_6,"
					+ "is_audit,is_Important,modelType,eventNoticeGUID,eventNoticeTitle from tb_bk_historicRecord order by rowindex asc ";
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					BkModelBookInfo model = new BkModelBookInfo();
					// rowindex, IS_SIM22_6 and is_Important are read with getInt here, so a null
					// value becomes 0. GetBkModelList, by contrast, keeps IS_SIM22_6 as a string.
					model.rowindex = cursor.getInt(cursor.getColumnIndex("rowindex"));
					model.modelBookGUID = cursor.getString(cursor.getColumnIndex("modelBookGUID"));
					model.modelGUID = cursor.getString(cursor.getColumnIndex("modelGUID"));
					model.modelCode = cursor.getString(cursor.getColumnIndex("modelCode"));
					model.makeNum = cursor.getString(cursor.getColumnIndex("makeNum"));
					model.userGUID = cursor.getString(cursor.getColumnIndex("addUser"));
					model.addUserName = cursor.getString(cursor.getColumnIndex("addUserName"));
					model.addTime = cursor.getString(cursor.getColumnIndex("addTime"));
					model.IS_SIM22_6 = cursor.getInt(cursor.getColumnIndex("IS_SIM22_6"));
					model.is_audit = cursor.getString(cursor.getColumnIndex("is_audit"));
					model.is_Important = cursor.getInt(cursor.getColumnIndex("is_Important"));
					model.modelType = cursor.getString(cursor.getColumnIndex("modelType"));
					model.eventNoticeGUID = cursor.getString(cursor.getColumnIndex("eventNoticeGUID"));
					model.eventNoticeTitle = cursor.getString(cursor.getColumnIndex("eventNoticeTitle"));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}

	/**
	 * 获取活动公告列表
	 * @param mContext
	 * @return ArrayList<BkEventNoticeInfo>
	 */
	public static ArrayList<BkEventNoticeInfo> GetBkEventNoticeList(Context mContext) {
		ArrayList<BkEventNoticeInfo> list = new ArrayList<BkEventNoticeInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getWritableDatabase(mContext);
			// Lists the event notices, newest pubTime first. startDate and endDate are copied as
			// stored, and nothing here compares them with the current time.
			String strSql ="select eventNoticeGUID,eventNoticeTitle,eventNoticeContent,"
					+ "startDate,endDate,pubTime from tb_bk_eventNotice order by pubTime desc";
			cursor = db.rawQuery(strSql, null);
			if(cursor!=null)
			{
				while (cursor.moveToNext())
				{
					BkEventNoticeInfo model = new BkEventNoticeInfo();
					model.eventNoticeGUID = cursor.getString(cursor.getColumnIndex("eventNoticeGUID"));
					model.eventNoticeTitle = cursor.getString(cursor.getColumnIndex("eventNoticeTitle"));
					model.eventNoticeContent = cursor.getString(cursor.getColumnIndex("eventNoticeContent"));
					model.startDate = cursor.getString(cursor.getColumnIndex("startDate"));
					model.endDate = cursor.getString(cursor.getColumnIndex("endDate"));
					model.pubTime = cursor.getString(cursor.getColumnIndex("pubTime"));
					list.add(model);
				}
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				if (!cursor.isClosed())
				{
					cursor.close();
				}
			}
			if (db != null)
			{
				if (db.isOpen())
				{
					db.close();
				}
			}
		}
		return list;
	}
}
