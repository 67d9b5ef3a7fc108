/*
 * Local SQLite schema helper for the database "sharpsescopgdb". onCreate issues one CREATE TABLE
 * per app table, and onUpgrade drops every one of those tables and then calls onCreate. A version
 * change therefore empties all local data and rebuilds the tables fresh. SQLiteOpenHelper calls
 * these lazily on the first getReadableDatabase or getWritableDatabase: onCreate when the file is
 * new, and onUpgrade when the stored version is below the constructor's. Both run inside a
 * transaction that commits only if the method returns normally.
 */
package com.welrirel.sescopg.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Silences lint's newer-API warnings for the whole class, not for a single call.
 */
@SuppressLint("NewApi")
public class SharpSescOpgDB extends SQLiteOpenHelper {
    /**
     * File name in the app's database directory; changing it makes the helper open a different,
     * empty file rather than rename the old one.
     */
    private static String db_name = "sharpsescopgdb";
    /**
     * Raising this number makes every existing install run onUpgrade on its next open, which wipes
     * all tables. Lowering it below an installed version reaches SQLiteOpenHelper's default
     * onDowngrade, which throws instead of opening.
     */
    private static int db_version = 17;//数据库版本号

    /**
     * Uses the fixed name and version above; the null cursor factory gives SQLite's default
     * cursors.
     */
    public SharpSescOpgDB(Context context) {
        super(context, db_name, null, db_version);
    }

    /**
     * Lets the caller choose the file name, factory and version, but the schema still comes from
     * onCreate and onUpgrade below. A second name therefore yields a separate copy of the same
     * tables.
     */
    public SharpSescOpgDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    //SQL语句的编写
    //数据准备
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table here declares a primary key, UNIQUE constraint or foreign key, so inserting the
        // same GUID twice stores two rows and deletes never cascade. SQLite ignores the n in
        // nvarchar(n) and varchar(n) and gives those columns TEXT affinity, so a 300-character
        // value fits in nvarchar(100) unchanged.
        String tb_models_sql = "create table tb_models(modelGUID nvarchar(100),modelCode nvarchar(100),modelName nvarchar(100),modelGrade nvarchar(100)," +
                "modelPic nvarchar(500),modelGradeName nvarchar(100),modelGradePic nvarchar(100),modelGradeColor nvarchar(100),modelType nvarchar(100),dataType nvarchar(10));";
        String tb_optional_sql = "create table tb_optional(optionalGUID nvarchar(100),modelGUID nvarchar(100),optionalCode nvarchar(100),optionalName nvarchar(100));";
        String tb_component_sql = "create table tb_component(componentGUID nvarchar(100),componentName nvarchar(100)," +
                "componentCode nvarchar(100),componentPic nvarchar(100),componentSrc nvarchar(100));";
        // row and the other int columns get INTEGER affinity, so a string such as '7' is stored as
        // the integer 7.
        String tb_parts_sql = "create table tb_parts(partsGUID nvarchar(100),componentGUID nvarchar(100),partsCode nvarchar(100),partsName nvarchar(100),priceGrade nvarchar(100),partsGrade nvarchar(100),row int);";
        // The variable is tb_hobi_sql, but the table it creates is tb_hobby, which is the name
        // onUpgrade drops and queries must use.
        String tb_hobi_sql = "create table tb_hobby(modelGUID nvarchar(100),modelCode nvarchar(100),modelName nvarchar(100),modelGrade nvarchar(100),modelPic nvarchar(500),browse datetime,dataType nvarchar(10));";
        // datetime columns get NUMERIC affinity. Text that looks like a number is converted, while
        // other text such as a formatted timestamp stays text, so date order depends on the string
        // format callers write.
        String tb_news_sql = "create table tb_news(newsGUID varchar(100),newsTitle varchar(1000),newContents text,newsDate datetime);";
        // tb_changeDataVersion has one int column and no key, so it can hold several rows, and
        // readers must decide which row counts.
        String tb_ChangeDataVersion_sql = "create table tb_changeDataVersion(version int);";
        // Column names must be used exactly as spelled here, including parGUIDmodelParGUID; a
        // query using any other form fails with "no such column".
        String tb_modelPar_sql = "create table tb_modelPar(parGUIDmodelParGUID nvarchar(36),modelGUID nvarchar(36),modelParDesc text,sendTime datetime,isSend varchar(10),pdfFileName nvarchar(200));";
        String tb_updateDrive_sql = "create table tb_updateDrive(rowindex int,driveGUID nvarchar(36),modelGUID nvarchar(36),driveName nvarchar(500),driveType  nvarchar(500),driveFileName nvarchar(500),driveInitName nvarchar(500),driveSize nvarchar(500),sendTime datetime,isSend varchar(10),loadTime datetime);";
        String tb_technology_sql = "create table tb_technology(rowindex int,technologyGUID nvarchar(36),technologyName nvarchar(500),technologyCode nvarchar(500),technologyDate datetime,technologyType  nvarchar(36),modelGUID  nvarchar(36),technologyDesc text,sendTime datetime,isSend varchar(10),loadTime datetime);";
        String tb_trainingMaterial_sql = "create table tb_trainingMaterial(materialGUID varchar(500),materialName varchar(500),materialFile varchar(500),materialSize varchar(500),loadDate datetime,materialTypeGUID varchar(500),materialTypeName varchar(500),sendTime datetime,isSend varchar(10),loadTime datetime);";
        String tb_userRoleMenuCode_sql = "create table tb_userRoleMenuCode(menuCode nvarchar(100),userGUID nvarchar(100));";
        String db_category_sql = "create table tb_category(categoryGUID nvarchar(500),categoryName nvarchar(500),categoryOrder nvarchar(500),categoryStatus nvarchar(500),categoryParent nvarchar(500),modelGUID nvarchar(500));";
        // Queries against tb_case must also use these names verbatim, such as caseFeatrue and
        // caeOpertion.
        String db_case_sql = "create table tb_case(caseGUID nvarchar(500),categoryGUID nvarchar(500),modelGUID nvarchar(500),caseName nvarchar(500),caseDate datetime,caseFeatrue nvarchar(500),caseImage nvarchar(1000),caseReason nvarchar(500),caseMethod nvarchar(500),caeOpertion nvarchar(500),sendTime datetime,isSend varchar(10),caseMethodLink nvarchar(200),caseOpertionFile nvarchar(500),caseOpertionLink nvarchar(500),caseOpertionModel nvarchar(500));";
        String db_manualContent_sql = "create table tb_manualContent(manualGUID nvarchar(36),manualcataGUID nvarchar(36),manualcataName nvarchar(200),cataSoft nvarchar(36)," +
                "modelGUID nvarchar(36),twoType nvarchar(500),threeType nvarchar(500),manualContent text,isRelation nvarchar(500),soft nvarchar(100),pdfFileName nvarchar(200));";
        String db_faultCode_sql = "create table tb_faultCode(faultCodeGUID nvarchar(36),modelGUID nvarchar(36),faultCode nvarchar(200),faultSonCode nvarchar(200),faultCodeContent nvarchar(500),interfixContent nvarchar(500),faultCodeReason nvarchar(500),faultCheckRepair nvarchar(500),faultCodeSoft nvarchar(500));";
        String db_simulationCode_sql = "create table tb_simulationCode(simulationCodeGUID nvarchar(200),modelGUID nvarchar(200),simulationCode nvarchar(200),simulationCodeContent nvarchar(1000),simulationSonCode nvarchar(200),interfixContent nvarchar(500),simulationCodeFun nvarchar(500),simulationCodeCon text,simulationCodeSoft nvarchar(200));";
        String db_AdjustSetting_sql = "create table tb_AdjustSetting(adjustSettingGUID nvarchar(50),modelGUID nvarchar(50),adjustSettingCode nvarchar(500),adjustSettingDesc nvarchar(500),adjustSettingSonCode nvarchar(500),adjustSettingsonDesc nvarchar(500),simCode nvarchar(500),adjustSettingContent text,simulationCodeSoft nvarchar(500));";
        String db_InstallManual_sql = "create table tb_InstallManual(InstallManualGUID nvarchar(36),oneType nvarchar(500),twoType nvarchar(500),installManualContent text,modelGUID nvarchar(36),soft nvarchar(100),pdfFileName nvarchar(200));";
        String db_OptionalPart_sql = "create table tb_OptionalPart(optionalPartGUID nvarchar(36),optionalPartNo nvarchar(500),optionalPartName nvarchar(500)," +
                "oneType nvarchar(500),modelGUID nvarchar(36),optionalPartContent text,soft nvarchar(100),pdfFileName nvarchar(200));";
        String db_consultType_sql = "create table tb_consultType(consultTypeGUID nvarchar(36),consultTypeName nvarchar(200),onlinenumber int);";
        // Chat history is stored in this database too, so the drop-and-recreate in onUpgrade
        // removes it along with every other table.
        String db_chatRecord_sql = "create table tb_chatRecord(chatGroupGUID nvarchar(100),senderUserID nvarchar(100),targetUserID nvarchar(100),msgType nvarchar(100),chatMsg text,msgTime datetime,msgState nvarchar(100));";

        String db_problemType_sql = "create table tb_problemType(problemTypeGUID nvarchar(36),problemTypeName nvarchar(200));";
        String db_problem_sql = "create table tb_problem(problemGUID nvarchar(36),problemTypeGUID nvarchar(36),problemOneName nvarchar(200),problemTwoName nvarchar(200),problemThreeName nvarchar(200),problemContent text);";

        // The generic columnText and columnDate columns are all nvarchar, so their values sort as
        // strings. columnDate1 orders by time only if every stored date uses one fixed-width
        // format.
        String db_mySearch_sql = "create table tb_search(id nvarchar(36),modelGUID nvarchar(36),modelCode nvarchar(200),columnText1 nvarchar(500),columnText2 nvarchar(500),columnText3 nvarchar(500),columnText4 nvarchar(500),columnText5 nvarchar(500)," +
                "columnText6 nvarchar(500),columnText7 nvarchar(500),columnText8 nvarchar(500),columnText9 nvarchar(500),columnText10 nvarchar(500),columnText11 nvarchar(500),columnText12 nvarchar(500),columnDate1 nvarchar(500)," +
                "columnDate2 nvarchar(500));";

        String db_repairkit_sql = "create table tb_repairkit(repairkitGUID nvarchar(36),modelGUID nvarchar(36),repairkitName nvarchar(200),repairkitCode nvarchar(200),repairkitDemo nvarchar(200));";
        String db_repairpart_sql = "create table tb_repairpart(repairpartGUID nvarchar(36),repairkitGUID nvarchar(36),repairpartCode nvarchar(200),repairpartName nvarchar(200),repairpartNum  nvarchar(100),repairpartDemo nvarchar(200));";

        //培训
        String db_video_sql = "create table tb_video(trainVideoGUID nvarchar(36),trainVideoName nvarchar(200),trainVideoStand nvarchar(300),trainVideoHigh nvarchar(300),trainVideoTime datetime,trainVideoTypeGUID nvarchar(36),trainVideoTypeName nvarchar(200));";
        String db_trainPlan_sql = "create table tb_trainPlan(trainPlanGUID nvarchar(36),trainPlanTitle nvarchar(200),trainPlanDate datetime,TrainRegistrDate datetime,trainPlanDesc text);";
        // attendance, theory, operate and total are text, so numeric comparisons on them need a
        // cast, as with partsPrice below.
        String db_trainScore_sql = "create table tb_trainScore(userRealName nvarchar(200),trainScoreGUID nvarchar(36),trainTypeGUID nvarchar(36),trainTypeName nvarchar(200),trainScoreMan nvarchar(36),trainDate datetime,trainLecturer nvarchar(200),trainLecturerGrade nvarchar(100),trainAddress nvarchar(200),attendance nvarchar(200),theory nvarchar(200),operate nvarchar(200),total nvarchar(200),evaluate nvarchar(200),advice nvarchar(1000));";

        String db_TrainType_sql = "create table tb_TrainType(trainTypeGUID nvarchar(36),trainTypeName nvarchar(200));";

        //升级消息
        String db_prompt_sql = "create table tb_prompt(ID int,modelGUID nvarchar(36),notNumber int);";

        //========================================我的提示开始===========================================
        //零件目录数据表
        String tb_bs_component = "create table tb_bs_component(componentGUID nvarchar(100),componentName nvarchar(100)" +
                ",componentCode nvarchar(100),componentPic nvarchar(100),componentSrc nvarchar(100));";


        // partsPrice is text, so ORDER BY partsPrice compares strings and '100' sorts before '20'.
        // Use CAST(partsPrice AS REAL) to get numeric order.
        String tb_bs_parts = "create table tb_bs_parts(partsGUID nvarchar(36),componentGUID nvarchar(36),partsNo nvarchar(50),partsCode nvarchar(50),partsName nvarchar(100),partsPrice nvarchar(50));";

        //消息
        String tb_informNews = "create table tb_informNews(rowindex int,id nvarchar(36),title nvarchar(200));";
        //展会数据库表
        String tb_bk_eventNotice = "create table tb_bk_eventNotice(eventNoticeGUID nvarchar(36),eventNoticeTitle nvarchar(200),eventNoticeContent nvarchar(500),startDate nvarchar(30),endDate nvarchar(30),pubTime datetime);";
        //tb_bk_models
        String tb_bk_models = "create table tb_bk_models(modelGUID nvarchar(36),modelCode nvarchar(50),is_install int,installSatrtDate nvarchar(36),installEndDate nvarchar(36),trackDate int,IS_SIM22_6 int,modelType int);";
        //TB_BK_OPTIONAL
        String tb_bk_optional = "create table TB_BK_OPTIONAL(OPTIONALGUID nvarchar(36),OPTIONALCODE nvarchar(100));";

        //历史记录
        String tb_bk_historicRecord = "create table tb_bk_historicRecord(rowindex int,modelBookGUID nvarchar(36),modelGUID nvarchar(30),modelCode nvarchar(100),makeNum nvarchar(40),addUser nvarchar(36),addUserName nvarchar(30),addTime datetime,IS_SIM22_6 int,is_audit int,is_Important int,modelType int,eventNoticeGUID nvarchar(40),eventNoticeTitle nvarchar(200));";
        //积分使用
        String tb_bk_integralUse = "create table tb_bk_integralUse(integralUseGUID nvarchar(36),integraUseNum int,integraUseDemo nvarchar(500),execTIME nvarchar(30));";
        // forScore and moreCount are text as well, so forScore < '5' counts '10' as smaller; score
        // comparisons need the same cast.
        String tb_bk_forLib = "create table tb_bk_forLib(forLibGUID nvarchar(36),forLibName nvarchar(100),forScore nvarchar(20),moreCount nvarchar(20),endTime nvarchar(30),imgPic nvarchar(100),is_purch nvarchar(10),pubTime datetime,forLibDesc nvarchar(500));";
        String tb_bk_order = "create table tb_bk_order(orderGUID nvarchar(36),orderDate datetime,forLibName nvarchar(200),forScore nvarchar(20),orderCount nvarchar(20),shipUserName nvarchar(50),shipAddress nvarchar(200),shipPhoneNum nvarchar(50),shipPostCode nvarchar(50),auditDemo nvarchar(300));";


        // Adding a table needs a create string, an execSQL here, a matching drop in onUpgrade and
        // a higher db_version for existing installs. If a statement fails it throws, and the
        // surrounding transaction rolls back the tables already created. The version then stays 0,
        // so onCreate runs again on the next open.
        db.execSQL(tb_models_sql);
        db.execSQL(tb_optional_sql);
        db.execSQL(tb_component_sql);
        db.execSQL(tb_parts_sql);
        db.execSQL(tb_hobi_sql);
        db.execSQL(tb_news_sql);
        db.execSQL(tb_ChangeDataVersion_sql);
        db.execSQL(tb_modelPar_sql);
        db.execSQL(tb_updateDrive_sql);
        db.execSQL(tb_technology_sql);
        db.execSQL(tb_trainingMaterial_sql);
        db.execSQL(tb_userRoleMenuCode_sql);
        db.execSQL(db_category_sql);
        db.execSQL(db_case_sql);
        db.execSQL(db_manualContent_sql);
        db.execSQL(db_faultCode_sql);
        db.execSQL(db_simulationCode_sql);
        db.execSQL(db_AdjustSetting_sql);
        db.execSQL(db_InstallManual_sql);
        db.execSQL(db_OptionalPart_sql);
        db.execSQL(db_consultType_sql);
        db.execSQL(db_chatRecord_sql);
        db.execSQL(db_problemType_sql);
        db.execSQL(db_problem_sql);
        db.execSQL(db_mySearch_sql);
        db.execSQL(db_repairkit_sql);
        db.execSQL(db_repairpart_sql);
        db.execSQL(db_video_sql);
        db.execSQL(db_trainPlan_sql);
        db.execSQL(db_trainScore_sql);
        db.execSQL(db_TrainType_sql);
        db.execSQL(db_prompt_sql);
        db.execSQL(tb_bs_component);
        db.execSQL(tb_bs_parts);
        db.execSQL(tb_informNews);
        db.execSQL(tb_bk_eventNotice);
        db.execSQL(tb_bk_models);
        db.execSQL(tb_bk_optional);
        db.execSQL(tb_bk_historicRecord);
        db.execSQL(tb_bk_integralUse);
        db.execSQL(tb_bk_forLib);
        db.execSQL(tb_bk_order);

    }

    //数据的修改
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS stops each drop from failing when a table is absent, for example when a table
        // was added after the file was created. The upgrade therefore works from any older
        // version.
        db.execSQL("drop table if exists tb_models");
        db.execSQL("drop table if exists tb_optional");
        db.execSQL("drop table if exists tb_component");
        db.execSQL("drop table if exists tb_parts");
        db.execSQL("drop table if exists tb_hobby");
        db.execSQL("drop table if exists tb_news");
        db.execSQL("drop table if exists tb_changeDataVersion");
        db.execSQL("drop table if exists tb_modelPar");
        db.execSQL("drop table if exists tb_updateDrive");
        db.execSQL("drop table if exists tb_technology");
        db.execSQL("drop table if exists tb_trainingMaterial");
        db.execSQL("drop table if exists tb_userRoleMenuCode");
        db.execSQL("drop table if exists tb_category");
        db.execSQL("drop table if exists tb_case");
        db.execSQL("drop table if exists tb_manualContent");
        db.execSQL("drop table if exists tb_faultCode");
        db.execSQL("drop table if exists tb_simulationCode");
        db.execSQL("drop table if exists tb_AdjustSetting");
        db.execSQL("drop table if exists tb_InstallManual");
        db.execSQL("drop table if exists tb_OptionalPart");
        db.execSQL("drop table if exists tb_consultType");
        db.execSQL("drop table if exists tb_chatRecord");
        db.execSQL("drop table if exists tb_problemType");
        db.execSQL("drop table if exists tb_problem");
        db.execSQL("drop table if exists tb_search");
        db.execSQL("drop table if exists tb_repairkit");
        db.execSQL("drop table if exists tb_repairpart");
        db.execSQL("drop table if exists tb_video");
        db.execSQL("drop table if exists tb_trainPlan");
        db.execSQL("drop table if exists tb_trainScore");
        db.execSQL("drop table if exists tb_TrainType");
        db.execSQL("drop table if exists tb_prompt");
        db.execSQL("drop table if exists tb_bs_component");
        db.execSQL("drop table if exists tb_bs_parts");
        db.execSQL("drop table if exists tb_informNews");
        db.execSQL("drop table if exists tb_bk_eventNotice");
        db.execSQL("drop table if exists tb_bk_models");
        // SQLite table names are case-insensitive, so this drop removes TB_BK_OPTIONAL whatever
        // letter case is used.
        db.execSQL("drop table if exists TB_BK_OPTIONAL");
        db.execSQL("drop table if exists tb_bk_historicRecord");
        db.execSQL("drop table if exists tb_bk_integralUse");
        db.execSQL("drop table if exists tb_bk_forLib");
        db.execSQL("drop table if exists tb_bk_order");


        // Rebuilds all 42 tables empty inside the same transaction, and SQLiteOpenHelper records
        // newVersion after this returns. The drop list ignores oldVersion, so an upgrade from 16
        // behaves the same as one from 1.
        this.onCreate(db);
    }

}
