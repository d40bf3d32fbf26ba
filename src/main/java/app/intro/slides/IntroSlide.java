/*
 * Holds the text and drawable resource id for one intro page; IntroPagerAdapter reads them through
 * the getters.
 */
package app.intro.slides;

public class IntroSlide
{

    public String title;
    public String description;
    /**
     * Resource id passed to setImageResource.
     */
    public int imageRes;

    public IntroSlide(String title, String description, int imageRes)
    {
        this.title = title;
        this.description = description;
        this.imageRes = imageRes;
    }

    public String getDescription()
    {
        return description;
    }

    public int getImageRes()
    {
        return imageRes;
    }

    public String getTitle()
    {
        return title;
    }
}
