// Stand-in for the AdsMogo ad SDK (not the real SDK): counts the clicks adapters report, in memory.
package com.adsmogo.controller;

import com.adsmogo.model.obj.Ration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdsMogoCore {
    /** The ration of every click counted, oldest first. */
    public static final List<Ration> clickedRations = Collections.synchronizedList(new ArrayList<Ration>());

    public static void countClick(Ration ration) {
        clickedRations.add(ration);
    }
}
