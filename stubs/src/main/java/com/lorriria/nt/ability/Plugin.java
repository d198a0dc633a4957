// Stand-in for the host framework's plug-in base class, which no registry serves: the bridge a host
// calls an API through, by name, with JSON options, getting the JSON result back.
package com.lorriria.nt.ability;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class Plugin<T> {
    protected String name, version;
    protected ArrayList<String> apiList = new ArrayList<>();
    private ArrayList<PluginAdapter> adapters;
    // Numbers in untyped options keep the form they came in.
    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

    protected void onPrepareAdapters2Register(ArrayList list) {
    }

    public void call(Activity activity, String api, String opts, Callback<String> callback) {
        if (!apiList.contains(api)) throw new IllegalArgumentException("No API " + api + " in " + name);
        if (adapters == null) {
            adapters = new ArrayList<>();
            onPrepareAdapters2Register(adapters);
        }
        for (PluginAdapter adapter : adapters) {
            for (Method method : adapter.getClass().getMethods()) {
                if (!method.getName().equals(api)) continue;
                adapter.activity = activity;
                Object opt = gson.fromJson(opts == null || opts.isEmpty() ? "{}" : opts, method.getParameterTypes()[0]);
                Callback<Object> back = result -> callback.callback(gson.toJson(result));
                try {
                    method.invoke(adapter, opt, back);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause());
                }
                return;
            }
        }
        throw new IllegalStateException("No adapter for " + api);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (adapters != null) for (PluginAdapter adapter : adapters) adapter.onActivityResult(requestCode, resultCode, data);
    }
}
