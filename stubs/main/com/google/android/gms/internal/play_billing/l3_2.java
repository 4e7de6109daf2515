// Stand-in for Play Billing's internal immutable list base (minified); Play Billing is not served
// by any registry here.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;

public abstract class l3_2 extends AbstractList<Object> {
}
