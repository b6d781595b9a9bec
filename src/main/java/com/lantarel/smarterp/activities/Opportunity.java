package com.lantarel.smarterp.activities;

import androidx.appcompat.app.AppCompatActivity;

/** Placeholder so that LeadActivityHome compiles on this branch; issue 10 writes the opportunities screen. */
public class Opportunity extends AppCompatActivity {
}
