/*
 * Static rules screen that sets the toolbar title and a back arrow. It then applies one custom
 * font, loaded through Typefaces.get, to the title, description and example texts. The home button
 * closes the screen.
 */
package com.jalbenex.danetki;

import android.graphics.Typeface;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

public class HowToPlayScreen extends AppCompatActivity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.how_to_play_screen );

        final Toolbar toolbar = findViewById( R.id.toolbar);
        setSupportActionBar( toolbar );
        getSupportActionBar().setTitle( "Правила" );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        // One Typeface object is fetched and shared by all three text views rather than loaded for
        // each view.
        Typeface font = Typefaces.get(this, "fonts/suplexmentary.ttf");

        TextView title = findViewById(R.id.how_to_play_screen_title);
        title.setTypeface( font );

        TextView description = findViewById(R.id
                                                               .how_to_play_screen_description );
        description.setTypeface( font );

        TextView example = findViewById( R.id
                                                            .how_to_play_screen_example);
        example.setTypeface( font );
    }

    /**
     * Finishes on the home arrow and reports every item as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case android.R.id.home:
            {
                finish();
                break;
            }
        }
        return true;
    }
}
