/*
 * Shows supplement programs. Once the base view exists, it hooks swipe-to-refresh to
 * refreshPrograms and starts the first loadPrograms, both with the type key "supplement".
 */
package sfit.ir.bodybuilding_student.program;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SupplementProgramFragment extends ProgramListFragment {

    public static SupplementProgramFragment newInstance() {
        return new SupplementProgramFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPrograms("supplement");
            }
        });
        // The key has to match the "supplement" case in the base switch for the empty-list message
        // to appear.
        loadPrograms("supplement");
    }


}
