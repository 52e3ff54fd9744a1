/*
 * Home screen: it inflates activity_home into the base FrameLayout, and onStartClicked opens
 * SelectDrawingAc. onStartClicked takes a View so btnStart can reach it, as AppFlowTest shows.
 */
package com.valvilia.choochoocoloringbookpages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Home screen: the app's name and a Start button that opens the drawing picker.
 */
public class HomeAc extends AppBaseAc {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.activity_home, contentLayout);
    }

    public void onStartClicked(View v) {
        startActivity(new Intent(this, SelectDrawingAc.class));
    }
}
