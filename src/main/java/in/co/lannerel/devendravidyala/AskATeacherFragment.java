/*
 * Shows the Ask a Teacher list as a vertical RecyclerView. onCreateView inflates the layout and
 * creates the empty list and its adapter. onActivityCreated, which the framework calls later,
 * fills that list with blank models and notifies the adapter. It relies on both fields already
 * being set by onCreateView.
 */
package in.co.lannerel.devendravidyala;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.co.lannerel.devendravidyala.adapters.AskTeacherRecycleViewAdapter;
import in.co.lannerel.devendravidyala.models.AskTeacherModel;

import java.util.ArrayList;

public class AskATeacherFragment extends Fragment {
    private View rootView;
    private RecyclerView askTeacherRecycleView;
    private AskTeacherRecycleViewAdapter askTeacherRecycleViewAdapter;
    private ArrayList<AskTeacherModel> askTeacherModelArrayList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_askteacher, container, false);
        askTeacherRecycleView = rootView.findViewById(R.id.announcementsRecycleView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        askTeacherRecycleView.setLayoutManager(linearLayoutManager);
        // setHasFixedSize(true) lets RecyclerView skip re-measuring itself when items change,
        // since the row count does not alter its own size.
        askTeacherRecycleView.setHasFixedSize(true);
        askTeacherRecycleView.setNestedScrollingEnabled(false);
        askTeacherModelArrayList = new ArrayList<>();
        askTeacherRecycleViewAdapter = new AskTeacherRecycleViewAdapter(getActivity(), askTeacherModelArrayList);
        askTeacherRecycleView.setAdapter(askTeacherRecycleViewAdapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fourteen models with no fields set are added to the list given to the adapter, and the
        // notify below redraws the rows from it.
        for (int i = 0; i < 14; i++) {
            AskTeacherModel askTeacherModel = new AskTeacherModel();
            askTeacherModelArrayList.add(askTeacherModel);
        }
        askTeacherRecycleViewAdapter.notifyDataSetChanged();
    }
}
