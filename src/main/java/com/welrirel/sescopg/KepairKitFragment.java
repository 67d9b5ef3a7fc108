/*
 * Lists the repair kits stored locally for one model and opens the parts screen for the kit that
 * is tapped. The list is read once from SqlHelper.GetRepairKitListByID when the fragment is
 * created; this class never fetches from the network, although onResume warns when offline. As in
 * the other detail screens, onCreate builds the view once and onCreateView detaches it from any
 * old parent and returns it. A tap passes the kit's GUID, code and name in a Bundle to
 * KepairKitPartFragment, which replaces this fragment and is added to the back stack.
 */
package com.welrirel.sescopg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.sescopg.blueeagle.GlobalHelper;
import com.welrirel.sescopg.custom.BackHandledFragment;
import com.welrirel.sescopg.db.SqlHelper;
import com.welrirel.sescopg.model.RepairKitInfo;

import java.util.ArrayList;

public class KepairKitFragment extends BackHandledFragment {
    private LayoutInflater inflater;
    private View mainView;
    private RelativeLayout rel_back;
    private ListView lv_kepairkit;
    private KepairtListAdapter kepairtListAdapter;
    private String ModelGUID = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup p = (ViewGroup) mainView.getParent();
        if (p != null) {
            p.removeAllViewsInLayout();
        }
        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getActivity().getLayoutInflater();
        // Bundle.getString with no default returns null when the argument was not supplied.
        ModelGUID = getArguments().getString("ModelGUID");


        mainView = inflater.inflate(R.layout.kepairkitfragment, null);
        rel_back = (RelativeLayout) mainView.findViewById(R.id.rel_back);
        lv_kepairkit = (ListView) mainView.findViewById(R.id.lv_kepairkit);
        initView();
    }

    private void initView() {
        // Read once per creation; the adapter's update method is never called in this class.
        ArrayList<RepairKitInfo> list = SqlHelper.GetRepairKitListByID(getActivity(), ModelGUID);
        kepairtListAdapter = new KepairtListAdapter(list);
        lv_kepairkit.setAdapter(kepairtListAdapter);

        lv_kepairkit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Returns the RepairKitInfo at that list position through the adapter's getItem.
                RepairKitInfo model = (RepairKitInfo) arg0.getItemAtPosition(arg2);

                Bundle bundle= new Bundle();
                bundle.putString("repairkitGUID",model.getRepairkitGUID());
                bundle.putString("repairkitCode",model.getRepairkitCode());
                bundle.putString("repairkitName",model.getRepairkitName());
                KepairKitPartFragment kepairKitPartFragment = new KepairKitPartFragment();
                kepairKitPartFragment.setArguments(bundle);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // replace plus addToBackStack(null) lets popBackStack in the parts screen bring
                // this list back.
                ft.replace(R.id.main_framelayout, kepairKitPartFragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pops whatever transaction is on top of the back stack, which returns to the
                // previous screen.
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onResume() {
        // Shows only a warning; the list still shows the locally stored kits.
        if (!GlobalHelper.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "当前网络不可用，请检查网络...", Toast.LENGTH_SHORT).show();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Holds a reference to the list it is given. update swaps that reference, and the caller must
     * then call notifyDataSetChanged.
     */
    class KepairtListAdapter extends BaseAdapter {
        private ArrayList<RepairKitInfo> list;

        public KepairtListAdapter(ArrayList<RepairKitInfo> list) {
            this.list = list;
        }

        public void update(ArrayList<RepairKitInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position doubles as the item id.
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // Inflates a row only when there is no recycled view to reuse; a reused row just has
            // its two texts reset.
            if (arg1 == null) {
                arg1 = inflater.inflate(R.layout.repair_item, null);
            }
            TextView txt_Code = (TextView) arg1.findViewById(R.id.txt_Code);
            TextView txt_Name = (TextView) arg1.findViewById(R.id.txt_Name);

            txt_Code.setText(list.get(arg0).getRepairkitCode());
            txt_Name.setText(list.get(arg0).getRepairkitName());

            return arg1;
        }
    }
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
