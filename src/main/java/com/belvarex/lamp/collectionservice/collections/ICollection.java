/*
 * Common entry point for handlers that act on a received broadcast intent.
 */
package com.belvarex.lamp.collectionservice.collections;

import android.content.Context;
import android.content.Intent;

public interface ICollection {

    void collection(Context context, Intent intent);

}
