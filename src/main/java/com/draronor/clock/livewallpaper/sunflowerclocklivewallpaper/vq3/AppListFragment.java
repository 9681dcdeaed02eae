/*
 * Shows apps fetched from a server for one category, as a list or a grid. onCreate reads the
 * column count and category from the fragment arguments. onCreateView sets up the RecyclerView
 * layout, shows a blocking progress dialog and calls loadApps. loadApps posts a form request
 * through the shared AppController queue, refills the apps list and hands control back through
 * LoadCallback. The callback then shows either a "no related app" message or an AppListAdapter.
 * Network errors show a connection message instead. The dialog and the apps list are fields shared
 * by onCreateView and the Volley listeners.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.dummy.AppController;
import com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.dummy.AppItem;
import com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.dummy.AppListAdapter;
import com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.dummy.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListFragment extends Fragment {

    /**
     * Lets loadApps return control to code written inside onCreateView, where the inflated view
     * and the progress dialog are in scope, once apps has been refilled.
     */
    interface LoadCallback {
        void onLoaded();
    }
    /**
     * Stays at 2, a two-column grid, only when the fragment has no arguments. Any value of 1 or
     * less switches to a linear list.
     */
    private  int columnCount = 2;
    private  RecyclerView recyclerView;
    /**
     * This instance's apps. Each load replaces its contents.
     */
    private  List<AppItem> apps;

    public AppListFragment() {
        apps = new ArrayList<AppItem>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt returns 0 when "column-count" is absent. Arguments that carry only "type"
            // therefore give a single-column linear list, not the default grid of 2.
            columnCount = getArguments().getInt("column-count");
            // May be null when "type" is missing. It is sent as-is as the "type" form field.
            category = getArguments().getString("type");
            }
    }

    private ProgressDialog progressDialog;
    /**
     * This instance's category, kept for each load.
     */
    private String category;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The callback captures this view to look up txtconnection, because getView() can still be
        // null while onCreateView runs.
        final View view = inflater.inflate(R.layout.item_layout, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        // For example, a column count of 3 gives a three-span grid, while 0 or 1 gives a vertical
        // list.
        if (columnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
        }

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading Pl's Wait ...");
        // Because the dialog can't be cancelled, it closes only through a dismiss call in the load
        // callback or in the error listener.
        progressDialog.setCancelable(false);
        progressDialog.show();

        loadApps(new LoadCallback() {
            @Override
            public void onLoaded() {
                    // As in the error listener, a response that comes after the view is gone
                    // shows nothing.
                    if (getView() == null) {
                        return;
                    }
                    TextView textView = (TextView) view.findViewById(R.id.txtconnection);

                    // An empty list also comes from a JSON failure before the first item was
                    // parsed, so malformed data shows the same message as an empty result.
                    if(apps.size() == 0) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(getString(R.string.no_releted_app));
                        progressDialog.dismiss();
                    }
                    else {
                        AppListAdapter appListAdapter = new AppListAdapter(apps, getActivity().getApplicationContext());
                        recyclerView.setAdapter(appListAdapter);
                        progressDialog.dismiss();

                    }
            }
        });



        return view;
    }

    /**
     * POSTs the category and this package name to getAppdata.php and replaces apps with the "result"
     * array. It then calls the callback. If JSON parsing fails, a stack trace is printed and the
     * callback shows the apps read until then.
     */
    private void loadApps(final LoadCallback callback) {
        // A POST, so Volley sends the map from getParams as form fields in the body.
        StringRequest request = new StringRequest(Request.Method.POST,
                ServerConfig.baseUrl + "/getAppdata.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Clearing first makes a reload replace the list rather than append to
                            // it. If parsing fails partway, the list keeps only the items added
                            // before the failure.
                            apps.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray result = jsonObject.getJSONArray("result");
                            // count holds the number of apps since the last spacer. It is checked
                            // before each app is added, so a spacer appears only when a fourth app
                            // follows: for apps A–E the list becomes A B C spacer D E. Exactly
                            // three apps get no trailing spacer.
                            int count = 0;
                            for(int i = 0;i < result.length();i++) {
                                JSONObject object = result.getJSONObject(i);
                                String app_name = object.getString("app_name");
                                String app_url = object.getString("app_url");
                                // The logo field holds a file name, which is joined under
                                // /uploads/ on the same base URL as the request.
                                String app_logo = ServerConfig.baseUrl + "/uploads/" + object.getString("app_logo");
                                // After every three apps an extra item of type 2 is inserted.
                                if (count == 3) {
                                    AppItem appItem = new AppItem();
                                    appItem.setType(2);
                                    apps.add(appItem);
                                    count = 0;
                                }
                                AppItem item = new AppItem();
                                item.setImageUrl(app_logo);
                                item.setTitle(app_name);
                               item.setLink(app_url);
                                item.setType(1);
                                apps.add(item);
                                count++;
                            }

                             // Runs only after the whole array has been read, so the adapter never
                             // sees a half-filled list on success.
                             callback.onLoaded();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onLoaded();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The fragment's view may be gone by the time the error arrives; touching its
                // widgets then is skipped.
                if (getView() != null) {
                    TextView textView = (TextView) getView().findViewById(R.id.txtconnection);
                    textView.setText(getString(R.string.check_your_connection));
                    textView.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body. Category and package name are
                // therefore read at send time, and getActivity() must still be attached then.
                HashMap map = new HashMap();
                map.put("type", category);
                map.put("apppackage", getActivity().getPackageName());
                return map;
            }
        };
// Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);
    }
}
