/*
 * An empty Application subclass that adds no state or behavior.
 */
package com.selvalin.Application;

import android.app.Application;

public class BankAndProvinceApplication extends Application {
}
