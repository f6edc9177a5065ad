/*
 * Lets a screen open a separate picker activity and get the chosen items back through LiveData.
 * The caller and the picker share one selector instance, found through a random ID carried in an
 * Intent extra. A caller builds an instance with with(), sets an IntentCreator and optional rules,
 * then calls select or selectSingle. That call fixes the mode, launches the picker and returns the
 * result LiveData. The picker finds the same instance with getSelector(intent, ...), edits the
 * selection, with each edit posting the selector to change observers, and calls submit to post the
 * result and notify completion listeners. Instances stay in a static registry until their
 * lifecycle owner is destroyed.
 */
package com.elnoren.library.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.elnoren.library.app.ApplicationDelegate;
import com.elnoren.library.app.IntentCreator;
import com.elnoren.library.lifecycle.ResumedLifecycleOwner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据选择器
 * <p>
 * <h3>模式：</h3>
 * <li>单选：{@link #selectSingle()}</li>
 * <li>多选：{@link #select()}</li>
 */
@SuppressWarnings("unused")
public class DataSelector<E> {
    /**
     * Intent extra key under which the launch paths store the selector ID; getSelectorId(Intent)
     * reads it back.
     */
    private static final String ARGS_SELECTOR_ID = "_data_selector_id";

    /**
     * 用来查询某个{@link DataSelector}
     */
    private static CopyOnWriteArrayList<DataSelector> sSelectors = new CopyOnWriteArrayList<>();

    /**
     * 获取挑选出来的数据结果，单选模式，用来区别{@link #mSelectResult}
     */
    private MutableLiveData<E> mSingleSelectResult;

    /**
     * 获取挑选出来的数据结果，用来区别{@link #mSingleSelectResult}
     */
    private MutableLiveData<List<E>> mSelectResult;

    /**
     * 当前选取的项目
     */
    private List<E> mItems = new ArrayList<>();

    /**
     * 用于启动数据挑选页面
     */
    private Context mContext;

    /**
     * 选择完毕事件订阅
     */
    private List<OnSelectCompleteListener> mOnSelectCompleteListenerList;

    /**
     * 已选项目变化通知
     */
    private MutableLiveData<DataSelector<E>> mSelectorObservable;

    /**
     * 选择规则
     */
    private SelectRules mSelectRules;

    /**
     * 数据挑选页面的Intent构造器
     */
    private IntentCreator mIntentCreator;

    /**
     * 选择器ID
     */
    private String mSelectorId;

    /**
     * Private, so instances come only from with() or the getSelector fallback; each one gets a
     * random UUID string as its ID.
     */
    @SuppressWarnings("ConstantConditions")
    private DataSelector(Context context, LifecycleOwner lifecycleOwner) {
        // Single and multi results are separate LiveData objects, so submit can post to the one
        // that matches the rules' single flag.
        mSingleSelectResult = new MutableLiveData<>();
        mSelectResult = new MutableLiveData<>();
        mOnSelectCompleteListenerList = new ArrayList<>();
        mSelectorObservable = new MutableLiveData<>();
        mContext = context;
        mSelectorId = UUID.randomUUID().toString();

        // Only selectors whose owner is not a ResumedLifecycleOwner go into the static registry,
        // so getSelector can find only those by ID.
        if (!(lifecycleOwner instanceof ResumedLifecycleOwner)) {
            sSelectors.add(DataSelector.this);
        }
        // 注册自动取消订阅的监听，防止内存泄漏
        lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Dropping the registry entry on ON_DESTROY lets a destroyed screen's selector be
                // collected; after that, getSelector with its ID returns a new empty selector
                // instead.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    removeSelector(DataSelector.this);
                }
            }
        });
    }

    /**
     * 获取数据选择器实例
     *
     * @param lifecycleOwner lifecycle
     * @param <T>            对象类型
     * @return 数据选择器实例
     */
    public static <T> DataSelector<T> with(AppCompatActivity lifecycleOwner, Class<T> eClass) {
        // An AppCompatActivity serves both as the Context used to launch the picker and as the
        // lifecycle owner.
        return with(lifecycleOwner, lifecycleOwner, eClass);
    }

    /**
     * 获取数据选择器实例
     *
     * @param lifecycleOwner lifecycle
     * @param <T>            对象类型
     * @return 数据选择器实例
     */
    public static <T> DataSelector<T> with(Fragment lifecycleOwner, Class<T> eClass) {
        // Fragment.getContext() is null when the fragment is not attached; the no-argument select
        // paths then launch nothing, because startDataPicker checks the context.
        return with(lifecycleOwner.getContext(), lifecycleOwner, eClass);
    }

    /**
     * 获取数据选择器实例
     *
     * @param <T> 对象类型
     * @return 数据选择器实例
     */
    public static <T> DataSelector<T> with(Context context, LifecycleOwner lifecycleOwner, Class<T> eClass) {
        // Every call builds a new instance with its own ID; nothing is reused.
        return new DataSelector<>(context, lifecycleOwner);
    }

    /**
     * 设置数据选择的Intent构造
     *
     * @param intentCreator 数据选择的Intent构造器
     * @return 选择器本身
     */
    public DataSelector<E> setDataPickerIntentCreator(IntentCreator intentCreator) {
        // Without an IntentCreator the select methods skip the launch but still return the result
        // LiveData.
        this.mIntentCreator = intentCreator;
        return DataSelector.this;
    }

    /**
     * 获取数据选择器规则
     */
    public SelectRules getSelectRules() {
        // Null until setSelectRules or a select call runs checkSelectRules.
        return mSelectRules;
    }

    /**
     * 多选和单选规则
     *
     * @param selectRules 规则
     * @return 选择器本身
     */
    public DataSelector<E> setSelectRules(SelectRules selectRules) {
        // The object is kept by reference and is later changed in place by checkSelectRules when a
        // select method runs.
        this.mSelectRules = selectRules;
        return DataSelector.this;
    }

    /**
     * 选择多条目
     *
     * @return 选择结果
     */
    public LiveData<List<E>> select() {
        // 检查选择器规则
        checkSelectRules(false);
        // The launch happens before the LiveData is returned; since LiveData keeps its latest
        // value, an observer attached afterwards still receives a result posted by submit.
        startDataPicker();
        return mSelectResult;
    }

    /**
     * 选择多条目
     *
     * @return 选择结果
     */
    public LiveData<List<E>> select(Activity activity, int requestCode) {
        // 检查选择器规则
        checkSelectRules(false);
        // Starting for result also lets the activity's onActivityResult see the request code; the
        // selection itself still arrives through the LiveData.
        startDataPicker(activity, requestCode);
        return mSelectResult;
    }

    /**
     * 选择多条目
     *
     * @return 选择结果
     */
    public LiveData<List<E>> select(Fragment fragment, int requestCode) {
        // 检查选择器规则
        checkSelectRules(false);
        startDataPicker(fragment, requestCode);
        return mSelectResult;
    }

    /**
     * 选择单个条目
     *
     * @return 选择结果
     */
    public LiveData<E> selectSingle() {
        // 检查选择器规则
        checkSelectRules(true);
        // Forcing single mode also caps maxCount at 1 before the picker opens, so the picker sees
        // those limits through getSelectRules().
        startDataPicker();
        return mSingleSelectResult;
    }

    /**
     * 选择单个条目
     *
     * @return 选择结果
     */
    public LiveData<E> selectSingle(Activity activity, int requestCode) {
        // 检查选择器规则
        checkSelectRules(true);
        startDataPicker(activity, requestCode);
        return mSingleSelectResult;
    }

    /**
     * 选择单个条目
     *
     * @return 选择结果
     */
    public LiveData<E> selectSingle(Fragment fragment, int requestCode) {
        // 检查选择器规则
        checkSelectRules(true);
        startDataPicker(fragment, requestCode);
        return mSingleSelectResult;
    }

    /**
     * 检查选择器规则
     */
    private void checkSelectRules(boolean isSingle) {
        // A default SimpleSelectRules is created lazily, so submit and addItem always find
        // non-null rules after any select call.
        if (mSelectRules == null) {
            mSelectRules = new SimpleSelectRules();
        }

        // The passed rules object is changed in place. Example: default rules start as single with
        // max 1, and select() turns single off but leaves max at 1. A caller's rules with max 9
        // keep 9 in multi mode and drop to 1 in single mode.
        mSelectRules.setSingle(isSingle);
        if (isSingle) {
            mSelectRules.setMaxCount(1);
        }
    }

    /**
     * 抓取启动数据的意图
     */
    private void startDataPicker() {
        // A missing creator makes the launch a silent no-op.
        if (mIntentCreator == null) {
            return;
        }

        Intent intent = createIntentWithSelector(mIntentCreator, DataSelector.this);
        // A creator may return null to suppress the launch.
        if (intent != null) {
            intent.putExtra(ARGS_SELECTOR_ID, mSelectorId);
            // mContext is null when a detached fragment was passed to with().
            if (mContext != null) {
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 抓取启动数据的意图
     */
    private void startDataPicker(Activity context, int requestCode) {
        if (mIntentCreator == null) {
            return;
        }

        Intent intent = createIntentWithSelector(mIntentCreator, DataSelector.this);
        if (intent != null) {
            intent.putExtra(ARGS_SELECTOR_ID, mSelectorId);
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 抓取启动数据的意图
     */
    private void startDataPicker(Fragment fragment, int requestCode) {
        if (mIntentCreator == null) {
            return;
        }

        Intent intent = mIntentCreator.createIntent();
        if (intent != null) {
            intent.putExtra(ARGS_SELECTOR_ID, mSelectorId);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 选择完成
     *
     * @param dataSelector 数据选择器
     * @param <E>          对象类型
     */
    public static <E> void submit(DataSelector<E> dataSelector) {
        // Null-tolerant wrapper, convenient with the result of a getSelector lookup.
        if (dataSelector != null) {
            dataSelector.submit();
        }
    }

    /**
     * 选择完成
     */
    public void submit() {
        // Reads the single flag at submit time, so the rules must have been set by setSelectRules
        // or a select call beforehand.
        if (mSelectRules.isSingle()) {
            E data = null;
            // In single mode only the first stored item is reported, and an empty selection posts
            // null. Example: items [x, y] post x.
            if (!mItems.isEmpty()) {
                data = mItems.get(0);
            }
            mSingleSelectResult.postValue(data);
        } else {
            // Posts the internal list object itself, so later edits to the selection change what
            // observers holding that list see.
            mSelectResult.postValue(mItems);
        }

        // Listeners run synchronously on the calling thread, while postValue hands the LiveData
        // update to the main thread; on the main thread, listeners therefore run before result
        // observers are notified.
        for (OnSelectCompleteListener listener : mOnSelectCompleteListenerList) {
            listener.onSelectCompleted();
        }
    }

    /**
     * 获取选择器的ID
     *
     * @return ID
     */
    public String getSelectorId() {
        return mSelectorId;
    }

    /**
     * 获取数据选择器的ID
     *
     * @param intent 意图
     * @return ID
     */
    public static String getSelectorId(Intent intent) {
        // Returns null when the Intent carries no selector ID extra.
        return intent.getStringExtra(ARGS_SELECTOR_ID);
    }

    /**
     * 获取数据选择器
     *
     * @param intent  意图
     * @param <E>     选中数据类型
     * @param eClass  选中数据类型
     * @return 实例
     */
    public static <E> DataSelector<E> getSelector(Intent intent, Class<E> eClass) {
        return getSelector(getSelectorId(intent), eClass);
    }

    /**
     * 获取数据选择器，找不到时返回一个新的空选择器
     *
     * @param selectorId 选择器ID
     * @param <E>        选中数据类型
     * @param eClass     选中数据类型
     * @return 实例
     */
    public static <E> DataSelector<E> getSelector(String selectorId, Class<E> eClass) {
        // Linear scan over a copy-on-write snapshot, so a concurrent removal during the search
        // cannot throw.
        for (DataSelector dataSelector : sSelectors) {
            if (Objects.equals(dataSelector.getSelectorId(), selectorId)) {
                return dataSelector;
            }
        }
        // Fallback when no ID matches, including a null ID. It builds a fresh selector bound to
        // the Application and ResumedLifecycleOwner.get(). Its IntentCreator returns null, so
        // select calls launch nothing, and its rules are default single mode. If that owner is a
        // ResumedLifecycleOwner, the constructor keeps it out of the registry, so each miss builds
        // another instance.
        return DataSelector.with(ApplicationDelegate.get().getApplication(),
                ResumedLifecycleOwner.get(),
                eClass).setDataPickerIntentCreator(new IntentCreator() {
            @Override
            public Intent createIntent() {
                return null;
            }
        }).setSelectRules(new SimpleSelectRules());
    }

    /**
     * 移除选择器
     *
     * @param selectorId 选择器ID
     */
    public static void removeSelector(String selectorId) {
        // Stops at the first match; removing during this loop works because the copy-on-write
        // iterator walks a snapshot.
        for (Iterator pipelineIterator = sSelectors.iterator(); pipelineIterator.hasNext(); ) {
            DataSelector selector = (DataSelector) pipelineIterator.next();
            if (Objects.equals(selector.getSelectorId(), selectorId)) {
                sSelectors.remove(selector);
                break;
            }
        }
    }

    /**
     * 移除选择器
     *
     * @param selector 选择器
     */
    public static void removeSelector(DataSelector selector) {
        // The constructor's ON_DESTROY observer calls this with its own instance.
        sSelectors.remove(selector);
    }

    /**
     * 当前选取的项目
     *
     * @return 选择的数据集
     */
    public List<E> getItems() {
        // Returns the live internal list; edits made through it post no change notification.
        return mItems;
    }

    /**
     * 设置当前选取的项目
     *
     * @param items 选择的数据集
     */
    public void setItems(List<E> items) {
        // Copies the elements in, so the caller's list is not kept; a null list throws from addAll
        // after the old items are already cleared.
        mItems.clear();
        mItems.addAll(items);
        mSelectorObservable.postValue(DataSelector.this);
    }

    /**
     * 添加多条数据，已存在的相同数据会被移除后重新添加
     *
     * @param items    新列表数据
     * @param comparer 对比判断是否为同一个对象
     */
    public void addItems(List<E> items, Comparator<E> comparer) {
        // Each incoming item first removes one earlier match, by identity or comparer, and is then
        // appended, so a replaced item moves to the end. Example: [a, b] plus [b2, c], where b2
        // compares equal to b, gives [a, b2, c]. Single mode is not applied here.
        for (E item : items) {
            removeItem(item, comparer);
            mItems.add(item);
        }
        // One notification covers the batch; postValue keeps only the latest pending value, so the
        // extra posts from removeItem collapse into it.
        mSelectorObservable.postValue(DataSelector.this);
    }

    /**
     * 添加数据
     * <ul>
     * <li>如果是单选模式，后设置的数据会清空前面数据</li>
     * <li>如果是多选模式，后设置的数据会叠加之前数据，如果存在相同数据，会删除之前的数据，更新之后数据</li>
     * </ul>
     *
     * @param item     数据
     * @param comparer 对比判断是否为同一个对象
     */
    public void addItem(E item, Comparator<E> comparer) {
        // In single mode the list is emptied so that it holds only the new item; in multi mode one
        // earlier match is removed, so the item replaces it at the end.
        if (mSelectRules.isSingle()) {
            mItems.clear();
        } else {
            removeItem(item, comparer);
        }
        mItems.add(item);
        mSelectorObservable.postValue(DataSelector.this);
    }

    /**
     * 移除数据项
     *
     * @param item     待删除数据
     * @param comparer 对比判断是否为同一个对象
     */
    public boolean removeItem(E item, Comparator<E> comparer) {
        boolean isRemoved = false;

        // Only the first matching element is removed; later duplicates stay.
        for (Iterator<E> iterator = mItems.iterator(); iterator.hasNext(); ) {
            E next = iterator.next();

            // Identity is checked before the comparer, so the same instance is found even with a
            // null comparer; with a comparer, compare(existing, item) returning 0 counts as a
            // match.
            if (item == next) {
                iterator.remove();
                isRemoved = true;
            }

            if (!isRemoved && comparer != null && comparer.compare(next, item) == 0) {
                iterator.remove();
                isRemoved = true;
            }

            if (isRemoved) {
                break;
            }
        }

        // Observers are notified only when something was actually removed.
        if (isRemoved) {
            mSelectorObservable.postValue(DataSelector.this);
        }

        return isRemoved;
    }

    /**
     * 是否包含选择的对象
     *
     * @param item 待检查数据
     * @param comparer 对比判断是否为同一个对象
     */
    public boolean contains(E item, Comparator<E> comparer) {
        // Uses the same matching rule as removeItem: identity first, then a comparer result of 0;
        // without a comparer only identical instances count.
        for (E selectedItem : mItems) {
            if (item == selectedItem) {
                return true;
            }
            if (comparer != null && comparer.compare(selectedItem, item) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取已选条数
     */
    public int getCount() {
        return mItems.size();
    }

    /**
     * 清空已选项目
     */
    public void clear() {
        mItems.clear();
        // Posts even when the list was already empty.
        mSelectorObservable.postValue(DataSelector.this);
    }

    /**
     * 订阅选择完成事件
     */
    public static void observeSelecctComplete(LifecycleOwner lifecycleOwner, DataSelector dataSelector,
                                              OnSelectCompleteListener listener) {
        if (dataSelector != null) {
            dataSelector.addOnSelectCompleteListener(lifecycleOwner, listener);
        }
    }

    /**
     * 添加选择完成监听，lifecycle销毁时自动移除
     */
    public void addOnSelectCompleteListener(LifecycleOwner lifecycleOwner, final OnSelectCompleteListener listener) {
        // Skips a null or already destroyed owner, a null listener, and a listener already present
        // by equals, so a listener is stored at most once.
        if (lifecycleOwner == null ||
                lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED ||
                listener == null ||
                mOnSelectCompleteListenerList.contains(listener)) {
            return;
        }

        mOnSelectCompleteListenerList.add(listener);

        // 注册自动取消订阅的监听，防止内存泄漏
        lifecycleOwner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // Removing the listener on ON_DESTROY stops this selector from holding a destroyed
                // screen's listener.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    mOnSelectCompleteListenerList.remove(listener);
                }
            }
        });
    }

    /**
     * 移除选择完成监听
     */
    public void removeOnSelectCompleteListener(final OnSelectCompleteListener listener) {
        mOnSelectCompleteListenerList.remove(listener);
    }

    /**
     * 移除所有选择完成监听
     */
    public void removeAllOnSelectCompleteListener() {
        // Also drops listeners added with a lifecycle owner; their destroy observers later find
        // nothing to remove.
        mOnSelectCompleteListenerList.clear();
    }

    /**
     * 订阅已选项目的变化
     *
     * @param dataSelector 选择器
     * @param <T>          数据类型
     */
    public static <T> void observeSelector(DataSelector<T> dataSelector, LifecycleOwner lifecycleOwner,
                                           Observer<DataSelector<T>> observer) {
        if (dataSelector != null) {
            // Uses LiveData.observe, so the observer gets change notifications only while the
            // owner is at least started, and it is removed when the owner is destroyed.
            dataSelector.mSelectorObservable.observe(lifecycleOwner, observer);
        }
    }

    /**
     * 选择完成的通知
     */
    public interface OnSelectCompleteListener {
        void onSelectCompleted();
    }

    /**
     * 选择器挑选动作
     *
     * @param context      上下文
     * @param intentCreator Intent数据挑选解析
     * @param dataSelector 数据挑选器对象，可通过{@link #getSelector(String, Class)}获得
     */
    public static void select(Context context, IntentCreator intentCreator, DataSelector dataSelector) {
        // Unlike the instance select methods, these static versions take the creator explicitly
        // and leave the selector's rules unchanged.
        Intent intent = createIntentWithSelector(intentCreator, dataSelector);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 选择器挑选动作
     *
     * @param activity     上下文
     * @param intentCreator Intent数据挑选解析
     * @param dataSelector 数据挑选器对象，可通过{@link #getSelector(String, Class)}或{@link #getSelector(Intent, Class)}获得
     */
    public static void select(Activity activity, IntentCreator intentCreator, DataSelector dataSelector, int requestCode) {
        Intent intent = createIntentWithSelector(intentCreator, dataSelector);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 选择器挑选动作
     *
     * @param fragment     上下文
     * @param intentCreator Intent数据挑选解析
     * @param dataSelector 数据挑选器对象，可通过{@link #getSelector(String, Class)}或{@link #getSelector(Intent, Class)}获得
     */
    public static void select(Fragment fragment, IntentCreator intentCreator, DataSelector dataSelector, int requestCode) {
        Intent intent = createIntentWithSelector(intentCreator, dataSelector);
        if (intent != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 创建带有选择器ID的Intent
     */
    public static Intent createIntentWithSelector(IntentCreator intentCreator, DataSelector dataSelector) {
        // Both arguments must be non-null; a null Intent from the creator is passed back unchanged
        // so callers can skip the launch.
        Intent intent = intentCreator.createIntent();
        if (intent != null) {
            intent.putExtra(ARGS_SELECTOR_ID, dataSelector.getSelectorId());
        }
        return intent;
    }
}
