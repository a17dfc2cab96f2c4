package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The cocos2d-x Lua game screen.
 */
public class AppActivity extends Cocos2dxActivity {
}
