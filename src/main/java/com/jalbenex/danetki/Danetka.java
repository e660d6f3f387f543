/*
 * Model of a single puzzle: a fixed id and title, plus a mutable description, answer, difficulty
 * and favorite/new flags. It is passed between screens as a Parcelable and sorted by title.
 * DatabaseHelper builds instances from table rows and sets description and answer after
 * construction. DanetkaScreen reads it back from an Intent extra.
 */
package com.jalbenex.danetki;

import android.os.Parcel;
import android.os.Parcelable;

public class Danetka implements Parcelable, Comparable<Danetka>
{
    public enum Difficulty
    {
        EASY ( 0 ),
        MEDIUM ( 1 ),
        HARD ( 2 );

        /**
         * Maps a stored integer back to a level: 0 gives EASY and 1 gives MEDIUM. Every other
         * value, such as 2, 7 or -1, falls through to HARD.
         */
        public static Difficulty getValue( int val )
        {
            return EASY.code == val ? EASY
                                    : MEDIUM.code == val ? MEDIUM : HARD;
        }

        /**
         * Integer written to the Parcel and read back by getValue. DatabaseHelper stores ordinal()
         * instead, which equals code for all three constants, so both paths round-trip through
         * getValue.
         */
        public final int code;

        Difficulty( int code )
        {
            this.code = code;
        }
    }

    public static final Parcelable.Creator<Danetka> CREATOR = new Parcelable
            .Creator<Danetka>()
    {
        @Override
        public Danetka createFromParcel( Parcel source )
        {
            return new Danetka( source );
        }

        @Override
        public Danetka[] newArray( int size )
        {
            return new Danetka[ size ];
        }
    };
    private boolean isFavorite = false;

    private String description = null;
    private String answer      = null;
    private final int    id;
    private final String title;
    private Difficulty difficulty;
    private boolean    isNew;

    public Danetka( int id, String title, Difficulty difficulty, boolean
            isFavorite, boolean isNew )
    {
        this.id = id;
        this.title = title;
        this.isFavorite = isFavorite;
        this.difficulty = difficulty;
        this.isNew = isNew;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Flags travel as ints where 1
     * means true and any other value means false.
     */
    public Danetka( Parcel source )
    {
        id = source.readInt();
        title = source.readString();
        isFavorite = source.readInt() == 1;
        description = source.readString();
        answer = source.readString();
        difficulty = Difficulty.getValue( source.readInt() );
        isNew = ( source.readInt() == 1 );
    }

    public int getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public Difficulty getDifficulty()
    {
        return difficulty;
    }

    /**
     * Returns a fixed Russian label for each level. The empty initial value is returned only if
     * the switch matches no case.
     */
    public String getDifficultyString()
    {
        String res = "";

        switch ( difficulty )
        {
            case EASY:
            {
                res = "Просто";
                break;
            }
            case MEDIUM:
            {
                res = "Средне";
                break;
            }
            case HARD:
            {
                res = "Сложно";
                break;
            }
        }

        return res;
    }

    public void setDifficulty( Difficulty difficulty )
    {
        this.difficulty = difficulty;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public String getAnswer()
    {
        return answer;
    }

    public void setAnswer( String answer )
    {
        this.answer = answer;
    }

    public boolean isFavorite()
    {
        return isFavorite;
    }

    public void setFavorite( boolean isFavorite )
    {
        this.isFavorite = isFavorite;
    }

    public boolean isNew()
    {
        return isNew;
    }

    public void setNew( boolean isNew )
    {
        this.isNew = isNew;
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Field order here must stay in step with the Parcel constructor: id, title, favorite,
     * description, answer, difficulty code, new. A new field must be added at the same position in
     * both.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeInt( id );
        dest.writeString( title );
        dest.writeInt( isFavorite ? 1 : 0 );
        dest.writeString( description );
        dest.writeString( answer );
        dest.writeInt( difficulty.code );
        dest.writeInt( isNew ? 1 : 0 );
    }

    /**
     * Orders by title with case-sensitive String.compareTo, so sorted lists follow character code
     * order, not locale rules.
     */
    @Override
    public int compareTo( Danetka another )
    {
        return title.compareTo( another.title );
    }
}
