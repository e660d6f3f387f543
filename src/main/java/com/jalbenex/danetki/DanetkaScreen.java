/*
 * Shows one puzzle received as the "Danetka" Intent extra: its title, its description, its
 * difficulty coloured by level, and an answer kept hidden until a button toggles it with slide
 * animations. About half the time the screen also preloads an interstitial ad, which is shown only
 * on a reveal click while that ad is loaded. Pressing the button also clears the puzzle's new
 * flag, both in the database through DatabaseHelper.setNew and on the in-memory object. The static
 * slide helpers change the view's visibility at the right point in each animation.
 */
package com.jalbenex.danetki;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class DanetkaScreen extends AppCompatActivity
{
    /**
     * Puzzle unparcelled from the Intent. If the extra is missing it is null, the views keep their
     * layout defaults and no button listener is set.
     */
    private Danetka     danetka;
    /**
     * Stays null when the dice roll skips the ad, which is why the click handler checks it before
     * calling isLoaded.
     */
    private InterstitialAd mInterstitial;
    /**
     * Non-null only when the puzzle has an answer; otherwise the toggle does nothing.
     */
    private TextView answer = null;
    /**
     * Tracks which direction the next click toggles and which button label is showing.
     */
    private boolean  isAnswerShown = false;
    private TextView difficulty    = null;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.danetka_screen );

        final Toolbar toolbar = findViewById( R.id.toolbar);
        setSupportActionBar( toolbar );
        getSupportActionBar().setTitle( "Данетка" );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        // nextInt(2) returns 0 or 1, so an ad is requested on roughly one visit in two.
        int dice = new Random().nextInt( 2 );

        if ( dice == 0 )
        {
            mInterstitial = new InterstitialAd( this );
            mInterstitial.setAdUnitId( getString( R.string.interstitialBanner ) );

            // Loading is asynchronous. The listener only logs when loading finishes; the click
            // handler polls isLoaded instead of waiting for it.
            mInterstitial.loadAd( new AdRequest.Builder().build() );
            mInterstitial.setAdListener( new AdListener()
            {

                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();

                    Log.d( "MOLDBG", "loaded" );
                }
            } );
        }

        danetka = getIntent().getParcelableExtra( "Danetka" );

        if ( danetka != null )
        {
            TextView title = findViewById( R.id.danetka_screen_title );
            title.setText( danetka.getTitle() );
            // Replaces the fixed toolbar title set above once a puzzle is present.
            getSupportActionBar().setTitle( danetka.getTitle() );

            if ( danetka.getDescription() != null )
            {
                TextView description = findViewById( R.id
                                                                        .danetka_screen_description );
                description.setText( danetka.getDescription() );
            }

            if ( danetka.getAnswer() != null )
            {
                answer = findViewById( R.id.danetka_screen_answer );
                answer.setText( danetka.getAnswer() );
                // GONE keeps the answer from taking any space until slideDown makes it visible.
                answer.setVisibility( View.GONE );
            }

            if ( danetka.getDifficulty() != null )
            {
                difficulty = findViewById(
                        R.id.danetka_screen_difficulty );

                difficulty.setText( danetka.getDifficultyString() );

                // Each level's color resource text is parsed as a color string; for example, EASY
                // uses R.color.green.
                switch ( danetka.getDifficulty() )
                {
                    case EASY:
                        difficulty.setTextColor( Color.parseColor(
                                (String) getText( R.color.green ) ) );
                        break;
                    case MEDIUM:
                        difficulty.setTextColor( Color.parseColor(
                                (String) getText( R.color.yellow ) ) );
                        break;
                    case HARD:
                        difficulty.setTextColor( Color.parseColor(
                                (String) getText( R.color.red ) ) );
                        break;
                }
            }

            final Button showAnswerBtn = findViewById( R.id
                                                                        .danetka_screen_show_answer_btn );
            showAnswerBtn.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // Any click, whether it shows or hides, marks the puzzle as seen. The database
                    // row is updated first, then the local copy, so later clicks skip the write.
                    if ( danetka.isNew() )
                    {
                        DatabaseHelper.getInstance( DanetkaScreen.this ).setNew( danetka.getId(), false );
                        danetka.setNew( false );
                    }
                    if ( answer != null )
                    {
                        if ( !isAnswerShown )
                        {
                            slideDown( DanetkaScreen.this, answer );
                            isAnswerShown = true;
                            showAnswerBtn.setText( getText( R.string.danetka_screen_hide_answer_btn_text ) );

                            // show interstitial ad
                            if ( mInterstitial != null && mInterstitial.isLoaded() )
                            {
                                mInterstitial.show();
                            }
                        } else
                        {
                            slideUp( DanetkaScreen.this, answer );
                            isAnswerShown = false;
                            showAnswerBtn.setText( getText( R.string.danetka_screen_show_answer_btn_text ) );
                        }
                    }
                }
            } );
        }

        Log.d( "MOLDBG", "diff: " + ( danetka != null ? danetka.getDifficulty() : null ) );
    }

    /**
     * Home finishes this screen to go back. Returning true for every item marks all menu
     * selections as handled.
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

    /**
     * Plays R.anim.slide_down on the view after clearing any running animation. The view switches
     * to VISIBLE when the animation starts, so the slide is seen from its first frame.
     */
    public static void slideDown( Context ctx, View view )
    {
        Animation animation = AnimationUtils.loadAnimation( ctx,
                                                            R.anim.slide_down );
        if ( animation != null )
        {
            animation.reset();
            if ( view != null )
            {
                view.clearAnimation();
                view.startAnimation( animation );
            }
        }
        animation.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart( Animation animation )
            {
                view.setVisibility( View.VISIBLE );
            }

            @Override
            public void onAnimationEnd( Animation animation ) {}

            @Override
            public void onAnimationRepeat( Animation animation ) {}
        } );
    }

    /**
     * Mirror of slideDown using R.anim.slide_up. Here visibility changes to GONE only when the
     * animation ends, so the view stays on screen while it slides out.
     */
    public static void slideUp( Context ctx, View view )
    {
        Animation animation = AnimationUtils.loadAnimation( ctx, R.anim
                .slide_up );
        if ( animation != null )
        {
            animation.reset();
            if ( view != null )
            {
                view.clearAnimation();
                view.startAnimation( animation );
            }
        }
        animation.setAnimationListener( new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart( Animation animation ) {}

            @Override
            public void onAnimationEnd( Animation animation )
            {
                view.setVisibility( View.GONE );
            }

            @Override
            public void onAnimationRepeat( Animation animation ) {}
        } );
    }
}
