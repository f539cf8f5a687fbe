/*
 * A plain stand-in for the Unity engine's player. The engine is not rebuilt here: this class only
 * gives the project what it calls, a player made with the activity whose view stands for the game.
 */
package com.unity3d.player

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class UnityPlayer(context: Context) {
    val view: View = FrameLayout(context).apply {
        addView(
            TextView(context).apply {
                text = "Game (stand-in for the Unity player)"
                gravity = Gravity.CENTER
            },
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }
}
