package ru.telvolin.connect.screens.virt.tabs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.telvolin.connect.screens.ABaseScreen;

/**
 * A page of the number-choice pager. Its listener is the screen that hosts the pager (the parent
 * fragment), or else the activity; null while detached or when the host does not implement it.
 */
public abstract class APageFragment<L extends PageFragmentListener> extends ABaseScreen {

    @Nullable
    private L listener;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        Object host = parent instanceof PageFragmentListener ? parent : context;
        listener = host instanceof PageFragmentListener ? (L) host : null;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Nullable
    protected L getListener() {
        return listener;
    }
}
