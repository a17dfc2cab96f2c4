// Stand-in for the cocos2d-x engine's activity (its renderer and Lua runtime are not rebuilt here):
// a plain Activity that does nothing more.
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Empty here, unlike cocos2d-x's activity, which builds its GL surface view on create.
 */
public class Cocos2dxActivity extends Activity {
}
