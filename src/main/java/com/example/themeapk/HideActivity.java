/*
 * An Activity subclass with no code of its own, so it uses only inherited behaviour.
 */
package com.example.themeapk;

import android.app.Activity;

public class HideActivity extends Activity
{
}
