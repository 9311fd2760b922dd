// Stand-in for the gift wall's base page (com.prisario.appwall), written from its callers: the
// full-screen ad pages extend it. A plain AppCompat activity.
package com.prisario.appwall;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseGiftActivity extends AppCompatActivity {
}
