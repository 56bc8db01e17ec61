/*
 * Shows a list of Nation items in a full-width dialog pinned to the bottom of the screen and lets
 * the user pick one. onCreate inflates the layout, sizes the window, then builds the list from
 * whatever list setNationList last supplied, so that call has to come before the dialog is first
 * shown. A tap marks the chosen item as the only checked one, posts a CollectEvent carrying its id
 * on the default EventBus and closes the dialog.
 */
package com.ralrenia.cache.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrenia.cache.R;
import com.ralrenia.cache.adapter.AreaSelectAdapter;
import com.ralrenia.cache.bean.Nation;
import com.ralrenia.cache.common.CollectEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BottomSelectDialog extends Dialog {

    private List<Nation> nationList = new ArrayList<>();
    private Context context;
    private AreaSelectAdapter adapter;

    public BottomSelectDialog(Context context) {
        super(context, R.style.friend_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        setParams();
        iniView();
    }

    private void iniView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(com.mm.momo2.R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the current nationList reference, so a later setNationList call swaps
        // the field but not the adapter's data.
        adapter = new AreaSelectAdapter(R.layout.item_area_select, nationList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
                    Nation nation = (Nation) adapter.getItem(position);
                    List<Nation> nations = adapter.getData();
                    // Every item is unchecked first so that at most one item stays checked, even
                    // if an earlier pick was left checked.
                    for (Nation nation1 : nations) {
                        nation1.setCheck(false);
                    }
                    nation.setCheck(true);
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new CollectEvent(nation.getId()));
                    dismiss();
                }
        );
    }

    private void setParams() {
        WindowManager m = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(displayMetrics);
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值

        p.width = displayMetrics.widthPixels; //宽度设置为屏幕宽度
        // OR-ing keeps any horizontal gravity already set while adding bottom alignment.
        p.gravity |= Gravity.BOTTOM;
        p.verticalMargin = 0.000f;
    }

    public void setNationList(List<Nation> nationList) {
        this.nationList = nationList;
    }

}
