/*
 * Hosts a stack of child fragments in the fragment_host container of its own layout, pushing each
 * with addFragment and popping with onBackPressed. Each push creates a back-stack entry whose name
 * and tag are both the fragment's class name, so the top fragment is found by using the top
 * entry's name as a tag. Covered fragments stay added, so the hub calls onPause on the covered
 * fragment tree before a push and onResume on the newly exposed tree after a pop. The
 * saveInstanceState flag is restored as true after recreation and skips those manual calls for the
 * first push or pop afterward.
 */
package com.elnoren.android.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManager.BackStackEntry;

import com.elnoren.library.R;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

public class HubFragment extends BaseFragment implements BackPressableFragment {

    /**
     * True only in an instance recreated from saved state; the first push or pop reads it and
     * resets it to false.
     */
    protected boolean saveInstanceState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            saveInstanceState = savedInstanceState.getBoolean("saveInstanceState");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always written as true, so any restored instance sees true in onCreate.
        outState.putBoolean("saveInstanceState", true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cx_android_fragment_hub, container, false);
    }

    @Override
    public boolean hasPrevious() {
        if (isAdded()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            return fragmentManager.getBackStackEntryCount() > 1;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Read and cleared before the pop, so every later push or pop makes the manual lifecycle
        // calls again.
        boolean savedInstanceState = this.saveInstanceState;
        this.saveInstanceState = false;

        if (hasPrevious()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            // 获取栈顶，也就是当前的Fragment
            int backStackCount = fragmentManager.getBackStackEntryCount() - 1;
            BackStackEntry currentEntry = fragmentManager.getBackStackEntryAt(backStackCount);
            // The tag lookup works because addFragment uses the class name as both tag and
            // back-stack name; two pushed fragments of the same class share that tag.
            Fragment currentFragment = fragmentManager.findFragmentByTag(currentEntry.getName());

            // 如果它是BackPressableFragment，就让它先判断是否可以响应BackPressed事件
            if (currentFragment instanceof BackPressableFragment
              && ((BackPressableFragment)currentFragment).onBackPressed()) {
                return true;
            }

            // 弹出当前Fragment
            boolean popped = fragmentManager.popBackStackImmediate();
            // If nothing was popped, the press is reported as unhandled.
            if (!popped) {
                return false;
            }

            // 执行生命周期
            if (!savedInstanceState && fragmentManager.getBackStackEntryCount() > 0) {
                BackStackEntry newPreviousEntry =
                    fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
                Fragment newPreviousFragment = fragmentManager.findFragmentByTag(newPreviousEntry.getName());
                // After the pop, the new top is the fragment that had been covered; it and its
                // added children get onResume.
                if (newPreviousFragment != null) {
                    callPreviousFragmentOnResume(newPreviousFragment);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public void addFragment(Fragment fragment) {
        addFragment(fragment, true, true);
    }

    /**
     * enterAnimate chooses the open animation for the entering fragment and popExitAnimate the
     * close animation when it is later popped. The exit and pop-enter slots always use cx_empty.
     */
    public void addFragment(Fragment fragment, boolean enterAnimate, boolean popExitAnimate) {
        if (!isAdded()) {
            return;
        }

        boolean saveInstanceState = this.saveInstanceState;
        this.saveInstanceState = false;

        // Pauses the current top before covering it. This is skipped on the first push after a
        // restore and when the stack is empty.
        if (!saveInstanceState && getChildFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager fragmentManager = getChildFragmentManager();
            BackStackEntry currentEntry = fragmentManager.getBackStackEntryAt(
                    fragmentManager.getBackStackEntryCount() - 1);
            Fragment currentFragment = fragmentManager.findFragmentByTag(currentEntry.getName());
            if (currentFragment != null) {
                callPreviousFragmentOnPause(currentFragment);
            }
        }

        String name = fragment.getClass().getName();
        // commitAllowingStateLoss lets the push go ahead even after state has been saved, but such
        // a transaction is not in that saved state.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnimate ? com.elnoren.android.res.R.anim.cx_fragment_open_enter
                                : com.elnoren.android.res.R.anim.cx_empty,
                        com.elnoren.android.res.R.anim.cx_empty, com.elnoren.android.res.R.anim.cx_empty,
                        popExitAnimate ? com.elnoren.android.res.R.anim.cx_fragment_close_exit
                                : com.elnoren.android.res.R.anim.cx_empty)
                .add(R.id.fragment_host, fragment, name)
                .addToBackStack(name)
                .commitAllowingStateLoss();
    }

    /**
     * 对被覆盖的Fragment及其已添加的子Fragment手动调用onPause/onResume。
     * */
    protected void callPreviousFragmentOnPause(Fragment previousFragment) {
        // Breadth-first walk: a fragment is collected only if it is added and not being removed,
        // and only collected fragments have their children visited, so a removing parent excludes
        // its whole subtree. The calls run after the walk, parents before children.
        Queue<Fragment> callbackFragments = new ArrayDeque<>();
        Queue<Fragment> queue = new ArrayDeque<>();
        queue.add(previousFragment);
        while (queue.size() > 0) {
            Fragment fragment = queue.poll();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                callbackFragments.add(fragment);
                List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
                for (Fragment childFragment : childFragments) {
                    if (childFragment != null && childFragment.isAdded() && !childFragment.isRemoving()) {
                        queue.add(childFragment);
                    }
                }
            }
        }

        // Calling onPause directly runs only the fragment's callback; the FragmentManager's
        // lifecycle state for the fragment does not change.
        for (Fragment fragment : callbackFragments) {
            fragment.onPause();
        }
    }

    /**
     * Same traversal and parent-first order as callPreviousFragmentOnPause, ending in onResume
     * instead.
     */
    protected void callPreviousFragmentOnResume(Fragment previousFragment) {
        Queue<Fragment> callbackFragments = new ArrayDeque<>();
        Queue<Fragment> queue = new ArrayDeque<>();
        queue.add(previousFragment);
        while (queue.size() > 0) {
            Fragment fragment = queue.poll();
            if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                callbackFragments.add(fragment);
                List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
                for (Fragment childFragment : childFragments) {
                    if (childFragment != null && childFragment.isAdded() && !childFragment.isRemoving()) {
                        queue.add(childFragment);
                    }
                }
            }
        }

        for (Fragment fragment : callbackFragments) {
            fragment.onResume();
        }
    }
}
