package ru.telvolin.connect.ui.customviews.snackbar.base;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * A snackbar whose whole content is a ContentContainer; the snackbar frame itself is transparent
 * and without padding, so the container's layout decides the look.
 */
public final class CustomSnackbar<T extends ContentContainer> extends BaseTransientBottomBar<CustomSnackbar<T>> {

    private final T container;

    private CustomSnackbar(@NonNull ViewGroup parent, @NonNull T container) {
        super(parent, container, container);
        this.container = container;
        getView().setBackgroundColor(Color.TRANSPARENT);
        getView().setPadding(0, 0, 0, 0);
    }

    public T getContainer() {
        return container;
    }

    /**
     * Shown in the nearest CoordinatorLayout above view, or else in the window's content frame,
     * as Snackbar does.
     *
     * @throws IllegalArgumentException when view has no such parent
     */
    @NonNull
    public static <T extends ContentContainer> CustomSnackbar<T> make(@NonNull View view, @NonNull T container, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        CustomSnackbar<T> snackbar = new CustomSnackbar<>(parent, container);
        snackbar.setDuration(duration);
        return snackbar;
    }

    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            if (view != null) {
                Object parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);
        return fallback;
    }
}
