/*
 * Makes a group of views act as one radio choice. Each ViewSwitch reports a click on its view to
 * the adapter, which shows the clicked switch with its on background and the rest with their off
 * background, and records the clicked switch's value. The adapter registers itself as observer of
 * every switch when it is built, and the starting value set there does not change any background.
 */
package com.quavaza.utils;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 一组开关
 */
public class ViewSwitchAdapter implements Observer {
    private List<ViewSwitch> switchList = new ArrayList<ViewSwitch>();

    private int switchValue;

    public ViewSwitchAdapter(List<ViewSwitch> switchList, int switchedValue) {
        this.switchList = switchList;
        for (ViewSwitch vs : switchList) {
            vs.addObserver(this);
        }
        setSwitchValue(switchedValue);
    }

    public int getSwitchValue() {
        return switchValue;
    }

    public void setSwitchValue(int switchValue) {
        this.switchValue = switchValue;
    }

    @Override
    public void update(Observable observable, Object data) {
        for (ViewSwitch vs : switchList) {
            // 如果不等于改变的
            if (vs.getId() != (int) data) {
                vs.off();
            } else {
                vs.on();
                setSwitchValue(vs.getValue());
            }
        }
    }

    public static class ViewSwitch extends Observable {
        private View view;

        private int onResId;

        private int offResId;

        private int value;

        public ViewSwitch(final View view, int offResId, int onResId, int value) {
            this.view = view;
            this.offResId = offResId;
            this.onResId = onResId;
            this.value = value;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Observable ignores notifyObservers unless setChanged was called first.
                    setChanged();
                    notifyObservers(getId());
                }
            });
        }

        public void on() {
            view.setBackgroundResource(onResId);
        }

        public void off() {
            view.setBackgroundResource(offResId);
        }

        public int getId() {
            return view.getId();
        }

        public int getValue() {
            return value;
        }

    }
}
