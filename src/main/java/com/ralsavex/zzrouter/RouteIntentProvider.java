/*
 * A provider builds the Intent for a route from the caller's Context and the RouteBus carrying the
 * route's data.
 */
package com.ralsavex.zzrouter;

import android.content.Context;
import android.content.Intent;

import com.ralsavex.zzrouter.vo.RouteBus;

/**
 * Target of a type-1 route line: builds the Intent for the jump itself. An Intent without a
 * component counts as a jump already done by the provider.
 */
public interface RouteIntentProvider {

    Intent createIntent(Context context, RouteBus routeBus);
}
