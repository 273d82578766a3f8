/*
 * Keeps the navigation stack of screen fragments and mirrors each change into a fragment
 * transaction on the activity's container view. The top of the Java stack is the visible fragment;
 * covered screens stay added but hidden, so pop can simply show them again. Transactions commit
 * allowing state loss, and push and replaceParent do nothing once checkActivity reports the
 * activity unusable.
 */
package ru.tormevex.navigation;

import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;
import java.util.Stack;

import ru.tormevex.utils.logger.Log;

public class ScreenStack implements IScreenStack
{
    private int screenContainerLayout = R.id.screen;
    private Stack<AScreen> stack = new Stack<>();
    private FragmentActivity activity = null;
    private static final String TAG = "ScreenStack";

    public ScreenStack(FragmentActivity activity, int screenContainerLayout)
    {
        this.activity = activity;
        this.screenContainerLayout = screenContainerLayout;
    }

    @Override
    public int size()
    {
        return stack.size();
    }

    @Override
    public List<AScreen> getScreenArray()
    {
        // Returns a view over the whole stack, bottom first, backed by it rather than copied.
        return  stack.subList(0, stack.size());
    }

    @Override
    public AScreen getCurrentScreen()
    {
        if(stack.isEmpty() == false)
        {
            return stack.peek();
        }
        return null;
    }

    @Override
    public AScreen pop()
    {
        // The root screen is never removed: with one screen, pop just returns it. Otherwise the
        // top fragment is removed and the one below is shown again, since push had hidden it.
        if(stack.size() == 1) return stack.peek();
        FragmentTransaction tran = activity.getSupportFragmentManager().beginTransaction();
        tran.setTransition(FragmentTransaction.TRANSIT_NONE);
        tran.remove(stack.pop());
        tran.show(stack.peek());
        tran.commitAllowingStateLoss();
        return stack.peek();
    }

    @Override
    public AScreen popToFirst()
    {
        if(stack.isEmpty() == true)
        {
            return null;
        }
        while(stack.size() > 1)
        {
            pop();
        }
        return stack.peek();
    }

    @Override
    public void push(AScreen screen, Integer anim)
    {
        push(screen, false, anim);
    }

    @Override
    public void replace(AScreen screen, Integer anim)
    {
        push(screen, true, anim);
    }

    @Override
    public void replaceParent(AScreen screen, Integer anim)
    {
        if(checkActivity() == false) return;
        // indx stays 0 when nothing matches; the final push then replaces the top when more than
        // one screen remains, so [A, B, C] becomes [A, B, C'], and otherwise pushes, so a lone
        // root gets the new screen on top of it.
        int indx = 0;
        if(stack.size() > 1)
        {
            // Scans from the top down to index 1, never the root, for a screen whose class the new
            // screen is an instance of; indx counts the entries from that one to the top. For
            // example, with [A, B, C] and a new B, the match is at 1 and indx is 2, so C and B are
            // removed and the new screen is then pushed, giving [A, B'].
            for(int i = stack.size()-1; i > 0; i--)
            {
                if(stack.get(i).getClass().isInstance((screen)))
                {
                    indx = stack.size() - i;
                    break;
                }
            }
            if(indx > 0)
            {
                FragmentTransaction trn = activity.getSupportFragmentManager().beginTransaction();
                trn.setTransition(FragmentTransaction.TRANSIT_NONE);
                for(int i = indx; i > 0; i--)
                {
                    trn.remove(stack.pop());
                }
                trn.commitAllowingStateLoss();
            }
        }

        //push screen
        push(screen, (stack.size() > 1 && indx < 1) ? true : false, anim);
    }

    @Override
    public void relpaceAll(AScreen screen, Integer anim)
    {
        // popToFirst leaves only the root and replace then removes it, so the new screen ends up
        // alone; on an empty stack it is simply pushed.
        popToFirst();
        replace(screen, anim);
    }

    private void push(AScreen screen, boolean replaceTop, Integer anim)
    {
        if(checkActivity() == false) return;
        FragmentTransaction tran = activity.getSupportFragmentManager().beginTransaction();
        tran.setTransition(FragmentTransaction.TRANSIT_NONE);
        if(anim != null)
        {
            tran.setCustomAnimations(anim, R.animator.none);
        }
        if(stack.isEmpty() == false)
        {
            if(replaceTop == true)
            {
                tran.remove(stack.pop());
            }
            else
            {
                tran.hide(stack.peek());
            }
        }
        // Only logged: the add below still runs for a screen that is already added.
        if(screen.isAdded()){
            Log.e(TAG, "Screen already added: " + screen.getClass().getName());
        }
        tran.add(this.screenContainerLayout, screen);
        tran.show(screen);
        stack.push(screen);
        tran.commitAllowingStateLoss();
    }

    private boolean checkActivity()
    {
        if(activity == null)
        {
            Log.w(TAG, "Activity is null!");
            return false;
        }
        else
        if(activity.isFinishing() == true)
        {
            Log.w(TAG, "Activity is finishing!");
            return false;
        }
        else
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            if(activity.isDestroyed() == true)
            {
                Log.w(TAG, "Activity is destroyed!");
                return false;
            }
        }
        return true;
    }
}
