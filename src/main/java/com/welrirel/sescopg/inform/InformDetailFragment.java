/*
 * Builds a tabbed page whose tabs depend on the signed-in user's inform menu role code. Each
 * allowed title gets a radio button in a horizontally scrolling strip and a child fragment in a
 * ViewPager at the same index. The view is inflated once in onCreate and handed back from
 * onCreateView. Checking a button moves the pager to the page whose index equals the button's id.
 * Swiping the pager checks the matching button and scrolls the strip to centre it.
 */
package com.welrirel.sescopg.inform;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.welrirel.sescopg.R;
import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.model.UserInfo;

import java.util.ArrayList;

public class InformDetailFragment extends BackHandledFragment  implements ViewPager.OnPageChangeListener {

    private LayoutInflater inflater;
    private View mainView;

    ViewPager view_pager;
    RadioGroup rdo_groupMenu;
    HorizontalScrollView menu_scrol;
    private PageFragmentAdapter adapter;
    /**
     * Titles in the order they become tabs; the order of the checks in initMenuView decides tab
     * order.
     */
    private ArrayList<String> menuList = new ArrayList<String>();
    private UserInfo userModel;

    /**
     * Returns the view built in onCreate instead of inflating again, so the tabs and pages survive
     * a view rebuild; removeAllViewsInLayout clears every child of the old parent, not only
     * mainView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 当Fragment被回收后，再重新显示时，会执行onCreateView方法，但执行此处代码前，Fragment的布局已经被加载，所以在此处要先执行移除操作，再返回
        ViewGroup parent = (ViewGroup) mainView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater=getActivity().getLayoutInflater();
        // 加载用户信息
        userModel=GlobalHelper.getUserShared(getActivity());
        // Inflated with no parent here because the container is only known in onCreateView.
        mainView = inflater.inflate(R.layout.inform_detail, null);
        view_pager = (ViewPager) mainView.findViewById(R.id.view_pager);
        rdo_groupMenu=(RadioGroup)mainView.findViewById(R.id.rdo_groupMenu);
        menu_scrol=(HorizontalScrollView)mainView.findViewById(R.id.menu_scrol);
        initView();
    }

    /**
     * 初始化事件
     */
    private void initView(){
        rdo_groupMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // The checked id is used directly as a page index; this works only because AddTab
                // gives each button an id equal to its position.
                view_pager.setCurrentItem(arg1);
            }
        });
        view_pager.setOnPageChangeListener(this);
        // The adapter starts with no pages; AddTab fills it once the allowed titles are known.
        adapter = new PageFragmentAdapter(getChildFragmentManager(),new ArrayList<Fragment>());
        view_pager.setAdapter(adapter);
        initMenuView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!GlobalHelper.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化菜单页
     */
    private void initMenuView() {
        // 1:最近更新 2:升级程序 3:技术情报书 4:维修联络书
        if (userModel.getInformMenuRoleCode().contains("1")) {
            // The role code is matched by substring, so a code such as "134" yields three tabs,
            // and a code with no digits 1 to 4 yields none.
            menuList.add("最近更新");
        }
        if (userModel.getInformMenuRoleCode().contains("2")) {
            menuList.add("升级程序");
        }
        if (userModel.getInformMenuRoleCode().contains("3")) {
            menuList.add("技术情报书");
        }
        if (userModel.getInformMenuRoleCode().contains("4")) {
            menuList.add("维修联络书");
        }
        // For a role code "24", menuList becomes ["升级程序", "维修联络书"], giving buttons with ids 0 and
        // 1 over a ProgramFragment and a TechnicalFragment with type "0".
        AddTab();
    }
    //动态生成选项卡
    private void AddTab() {
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        // Clears old buttons so rebuilding the tabs does not duplicate them.
        rdo_groupMenu.removeAllViews();
        for(int i=0;i<menuList.size();i++){
            //首先匹配标题，根据标题生成页面
            Fragment fm=getChildFragment(menuList.get(i));
            // Every title added in initMenuView maps to a fragment, so button ids stay equal to
            // page positions; a skipped title would shift them out of step.
            if(fm!=null){
                RadioButton rb=(RadioButton)inflater.inflate(R.layout.tab_rb, null);
                rb.setId(i);
                rb.setText(menuList.get(i));
                rdo_groupMenu.addView(rb);
                fragmentList.add(fm);
            }
        }
        adapter.update(fragmentList);
        // The adapter must hold the new list before notifyDataSetChanged, or the pager would count
        // pages from the old list.
        adapter.notifyDataSetChanged();
        // With no allowed tabs nothing is checked and the pager stays empty.
        if(fragmentList.size()>0){
            ((RadioButton)(rdo_groupMenu.getChildAt(0))).setChecked(true);
        }
    }

    /**
     * Creates a new page fragment for a tab title; both document titles reuse TechnicalFragment
     * and differ only in the technologyType argument.
     */
    public Fragment getChildFragment(String title){
        BackHandledFragment mFragment;
        if (title.equals("最近更新")) {
            mFragment=new InformListFragment();
        } else if (title.equals("升级程序")) {
            mFragment=new ProgramFragment();
        } else if (title.equals("技术情报书")) {
            Bundle bundle = new Bundle();
            // 1：技术情报书
            bundle.putString("technologyType", "1");
            mFragment=new TechnicalFragment();
            mFragment.setArguments(bundle);
        } else if (title.equals("维修联络书")) {
            Bundle bundle = new Bundle();
            // 0：维修联络书
            bundle.putString("technologyType", "0");
            mFragment=new TechnicalFragment();
            mFragment.setArguments(bundle);
        }else{
            // Unknown titles give null, and AddTab leaves them out.
            mFragment=null;
        }
        return mFragment;
    }
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Fragment页面Adapter，用于管理多个页面Fragment加载
     * */
    public class PageFragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentList;
        private FragmentManager fm;
        public PageFragmentAdapter(FragmentManager fm,
                                   ArrayList<Fragment> fragmentList){
            super(fm);
            this.fragmentList = fragmentList;
            this.fm=fm;
        }
        /**
         * Swaps the list reference only; the caller must call notifyDataSetChanged afterwards.
         */
        public void update(ArrayList<Fragment> fragmentList){
            this.fragmentList = fragmentList;
        }
        @Override
        public Fragment getItem(int arg0) {
            return fragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Reports every page as changed, so notifyDataSetChanged makes the pager query its pages
         * again instead of keeping old positions.
         */
        @Override
        public int getItemPosition(Object object)   {
            return POSITION_NONE;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the radio strip in step with pages reached by swiping.
        setTab(arg0);
    }

    /**
     * 菜单切换页面，RadioButton滑动
     * @param position 当前页面
     * */
    private void setTab(int position){
        // Assumes the strip has a button at this position, which holds while ids and pages are
        // built together in AddTab.
        RadioButton rb=(RadioButton)rdo_groupMenu.getChildAt(position);
        rb.setChecked(true);
        //滑动HorizontalScrollView
        int left=rb.getLeft();
        int width=rb.getMeasuredWidth();
        DisplayMetrics metrics=new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth=metrics.widthPixels;
        // Scrolls so the button's centre lands at the screen's centre: with left 500, width 200
        // and a 1080-pixel screen, len is 500 + 100 − 540 = 60.
        int len=left+width/2-screenWidth/2;
        menu_scrol.smoothScrollTo(len, 0);
    }
}
