/*
 * Shows one RecyclerView of prayers chosen by the "ls_type" argument that newInstance stores. Each
 * list comes from an array resource whose entries are themselves typed-array resources, one per
 * prayer; loadOraciones turns each of these into an OracionItem. The favorites list is the full
 * list filtered by the ids that AppUtilities.loadFavorites returns.
 */
package com.beldelin.rosario;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OracionListFragment extends Fragment {

    private int listType; //1 for favorites, 2 general, 3 virgen, any other value for all
    private OracionAdapter adapter;

    public static OracionListFragment newInstance(int type){
        OracionListFragment df = new OracionListFragment();
        Bundle args = new Bundle();
        args.putInt("ls_type", type);
        df.setArguments(args);
        return df;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Type 0, and any value other than 1 to 3, shows the full list.
        listType = getArguments().getInt("ls_type");
        View ret = inflater.inflate(R.layout.fragment_oracion_list, container, false);
        RecyclerView rv = (RecyclerView) ret.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        ArrayList<OracionItem> oraciones;
        switch (listType){
            case 0:
                oraciones = loadOraciones(R.array.oraciones_all);
                break;
            case 1:
                //load all oraciones and then filter out by fav
                List<String> favorites = AppUtilities.loadFavorites(getContext());
                ArrayList<OracionItem> all_oraciones = loadOraciones(R.array.oraciones_all);
                oraciones = new ArrayList<>();
                // Walking the full list keeps favorites in the order of oraciones_all, not the
                // order in which they were saved.
                for (int i=0; i<all_oraciones.size(); i++){
                    OracionItem oi = all_oraciones.get(i);
                    if (favorites.contains(oi.getOracionId())){
                        oraciones.add(oi);
                    }
                }
                break;
            case 2:
                oraciones = loadOraciones(R.array.oraciones_general);
                break;
            case 3:
                oraciones = loadOraciones(R.array.oraciones_virgen);
                break;
            default:
                oraciones = loadOraciones(R.array.oraciones_all);
                break;
        }

        // The empty-state text stays visible unless at least one prayer was loaded, for example
        // when no favorites match.
        if (oraciones.size() > 0){
            ret.findViewById(R.id.empty_text).setVisibility(View.GONE);
        }

        adapter = new OracionAdapter(oraciones);
        rv.setAdapter(adapter);

        return ret;
    }

    public ArrayList<OracionItem> loadOraciones(int id){
        ArrayList<OracionItem> output = new ArrayList<>();
        Resources res = getResources();
        TypedArray oraciones = res.obtainTypedArray(id);
        for (int i=0; i<oraciones.length(); i++){
            int oraid = oraciones.getResourceId(i, -1);
            output.add(new OracionItem(oraid, res));
        }
        oraciones.recycle();
        return output;
    }
}
