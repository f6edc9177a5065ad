/*
 * Passes an in-memory object to another screen by storing the holder in a static map under a
 * random UUID and putting only that id into the launching Intent. The receiver looks the holder up
 * by Intent or id and reads the data. By default that read removes the holder from the map, and
 * the owner's ON_DESTROY also removes it unless lifecycle binding is turned off. Otherwise the map
 * keeps a holder until an explicit remove call.
 */
package com.elnoren.library.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.elnoren.library.app.IntentCreator;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DataHolder<T> {

    /**
     * Entries live only in memory, so they are lost if the process dies and the id in the Intent
     * then finds nothing.
     */
    private static Map<String, DataHolder> sDataHolderMap = new HashMap<>();

    private static final String ARGS_HOLDER_ID = "_data_holder_id";

    private boolean lifecycle = true;
    private boolean autoClear = true;
    private String id;
    private T data;

    private DataHolder(LifecycleOwner lifecycleOwner) {
        id = UUID.randomUUID().toString();
        // The observer reads the lifecycle flag at destroy time, so calling withLifecycle after
        // construction still takes effect.
        lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    if (lifecycle) {
                        remove(id);
                    }
                }
            }
        });
        sDataHolderMap.put(id, this);
    }

    /**
     * dataClazz only fixes T for the caller; the holder is registered in the map before this
     * returns, even before data is set.
     */
    public static <T> DataHolder<T> with(LifecycleOwner lifecycleOwner, Class<T> dataClazz) {
        return new DataHolder<T>(lifecycleOwner);
    }

    public DataHolder<T> withLifecycle(boolean lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    public DataHolder<T> setAutoClear(boolean autoClear) {
        this.autoClear = autoClear;
        return this;
    }

    public String getId() {
        return id;
    }

    public T getData() {
        // With autoClear on, the first read unregisters the holder, so a later lookup by id
        // returns null, though this instance still returns its data.
        if (autoClear) {
            remove(id);
        }
        return data;
    }

    public DataHolder<T> setData(T data) {
        this.data = data;
        return this;
    }


    public static <T> DataHolder<T> get(Intent intent, Class<T> dataClazz) {
        // Returns null when the Intent has no id extra or the holder was already removed; the cast
        // to T is unchecked.
        return sDataHolderMap.get(intent.getStringExtra(ARGS_HOLDER_ID));
    }

    public static <T> DataHolder<T> get(String id, Class<T> dataClazz) {
        return sDataHolderMap.get(id);
    }

    public static void remove(DataHolder dataHolder) {
        if (dataHolder != null) {
            remove(dataHolder.getId());
        }
    }

    public static void remove(String id) {
        sDataHolderMap.remove(id);
    }

    public void startActivity(Context context, IntentCreator intentCreator) {
        startActivity(context, intentCreator, this);
    }

    public void startActivityForResult(Activity activity, IntentCreator intentCreator,
                                       int requestCode) {
        startActivityForResult(activity, intentCreator, requestCode, this);
    }

    public void startActivityForResult(Fragment fragment, IntentCreator intentCreator,
                                       int requestCode) {
        startActivityForResult(fragment, intentCreator, requestCode, this);
    }

    public static void startActivity(Context context, IntentCreator intentCreator,
                                     DataHolder dataHolder) {
        // A null holder means nothing is started.
        if (dataHolder == null) {
            return;
        }
        context.startActivity(createIntentWithHolder(intentCreator, dataHolder));
    }

    public static void startActivityForResult(Activity activity, IntentCreator intentCreator,
                                              int requestCode, DataHolder dataHolder) {
        if (dataHolder == null) {
            return;
        }
        activity.startActivityForResult(createIntentWithHolder(intentCreator, dataHolder), requestCode);
    }

    public static void startActivityForResult(Fragment fragment, IntentCreator intentCreator,
                                              int requestCode, DataHolder dataHolder) {
        if (dataHolder == null) {
            return;
        }
        fragment.startActivityForResult(createIntentWithHolder(intentCreator, dataHolder), requestCode);
    }

    public static Intent createIntentWithHolder(IntentCreator intentCreator,
                                                DataHolder dataHolder) {
        Intent intent = intentCreator.createIntent();
        // Only the id string travels in the Intent, so the data itself need not be Parcelable or
        // Serializable.
        intent.putExtra(ARGS_HOLDER_ID, dataHolder.getId());
        return intent;
    }
}
