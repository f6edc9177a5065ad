/*
 * Carries one int type, meant to be a TYPE_ constant from 0 to 6; the constructor does not check
 * it.
 */
package com.elnoren.mobile.model;

public class GoToTopEvent {
    
    private int type;

    public GoToTopEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static final int TYPE_HOME = 0;
    public static final int TYPE_MOMENT = 1;
    public static final int TYPE_MINE = 2;
    public static final int TYPE_ACTIVE = 3;
    public static final int TYPE_MESSAGE = 4;
    public static final int TYPE_COMMON_USE = 5;
    public static final int TYPE_RESOURCE = 6;
}
