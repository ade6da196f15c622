package org.bluray.net;

import com.syrafen.bluray.ti.selection.TitleContextImpl;

import org.bluray.ti.Disc;
import org.bluray.ti.DiscManager;
import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;

public class BDLocator extends Locator implements javax.tv.locator.Locator
{

  /**
   * Left-pads with zeroes to exactly n characters by prefixing 32 zeroes and keeping the last n.
   * For example, ("7", 5) gives "00007". A longer string keeps only its last n characters, so
   * ("123456", 5) gives "23456". An n outside 1..32 leaves the string unchanged.
   */
  static String padLeftZeroes(String str, int n)
  {
    if (str.length() == n)
    {
      return str;
    }
    if ((n < 1) || (n > 32))
    {
      return str;
    }
    str = "00000000000000000000000000000000" + str;
    return str.substring(str.length() - n);
  }

  /**
   * A null id is replaced by the current disc's id, or by an empty string when there is no current
   * disc, and the result is always padded to 32 characters.
   */
  static String getDiscId(String discID)
  {
    if (discID == null)
    {
      Disc disc = DiscManager.getDiscManager().getCurrentDisc();
      discID = disc == null ? "" : disc.getId();
    }
    return padLeftZeroes(discID, 32);
  }

  /**
   * Unlike getDiscId, a null or empty id produces no text, so the generated URL simply omits the
   * disc part.
   */
  static String DiscIdToString(String id)
  {
    if ((id == null) || (id.length() == 0))
    {
      return "";
    }

    return padLeftZeroes(id, 32);
  }

  /**
   * The item number is not zero-padded, so 3 becomes ".ITEM:3"; -1 marks the part as absent.
   */
  static String PlayitemNumToString(int num)
  {
    if (num == -1)
    {
      return "";
    }

    return ".ITEM:" + Integer.toString(num);
  }

  /**
   * Title numbers are written in uppercase hex without padding, e.g. 255 becomes "FF", matching
   * the hex title_number rule in the parser.
   */
  static String TitleNumToString(int num)
  {
    if (num == -1)
    {
      return "";
    }

    return Integer.toString(num, 16).toUpperCase();
  }

  /**
   * Mark numbers are padded to five decimal digits, e.g. 7 becomes ".MARK:00007".
   */
  static String PlaylistMarkNumToString(int num)
  {
    if (num == -1)
    {
      return "";
    }

    return ".MARK:" + padLeftZeroes(Integer.toString(num), 5);
  }

  /**
   * Playlist numbers are padded to five decimal digits, e.g. 42 becomes "PLAYLIST:00042"; the
   * leading dot is added by the constructors.
   */
  static String PlaylistNumToString(int num)
  {
    if (num == -1)
    {
      return "";
    }

    return "PLAYLIST:" + padLeftZeroes(Integer.toString(num), 5);
  }

  /**
   * Sound ids are written as two uppercase hex digits, e.g. 10 becomes "SOUND:0A".
   */
  static String SoundIdToString(int num)
  {
    if (num == -1)
    {
      return "";
    }

    return "SOUND:" + padLeftZeroes(Integer.toString(num, 16).toUpperCase(), 2);
  }

  /**
   * Joins tags behind a leading dot with '&', e.g. {"V1:2","A1:3"} gives ".V1:2&A1:3". Null yields
   * no text, but an empty array still yields ".".
   */
  static String ComponentTagsToString(String[] tags)
  {

    String result = ".";

    if (tags == null)
    {
      return "";
    }

    for (int i = 0; i < tags.length; i++)
    {
      if (i != 0)
        result = result + '&';
      result = result + tags[i];
    }

    return result;
  }

  /**
   * Numeric parts use -1 to mean "not present"; the isXxxItem methods rely on that marker.
   */
  private int mJARId;
  private int mMarkId;
  private int mPlayItemId;
  private int mPlayListId;
  private int mTitleNumber;
  private int mSoundId;
  private String mDiscId;
  /**
   * Null when a parsed JAR locator has no path after "/", and "/" for locators built from numbers.
   */
  private String mPathSegments;
  private String[] mComponentTags;

  public BDLocator(String bdUrl) throws InvalidLocatorException
  {

    // The raw string is stored by the superclass first; the parse below only validates it and
    // extracts the parts.
    super(bdUrl);

    // Recursive-descent parser for the locator grammar; each rule collects its value into a buffer.
    class Parser {

      public Parser(String url2parse) throws InvalidLocatorException
      {
        reset();
        url = url2parse;
        pos = 0;
        if (!bd_url() || (pos != url.length()))
          throw new InvalidLocatorException();
      }

      /**
       * Returns -1 for a part that was not matched; otherwise the value fits in an int, because
       * every rule caps the digit count at five decimal or four hex digits.
       */
      public int getInt(StringBuffer str, int radix)
      {
        if (str.length() == 0)
          return -1;

        return Integer.parseInt(str.toString(), radix);
      }

      public StringBuffer mDiscId = new StringBuffer();
      public StringBuffer mTitleNumber = new StringBuffer();
      public StringBuffer mPlayListId = new StringBuffer();
      public StringBuffer mPlayItemId = new StringBuffer();
      public StringBuffer mMarkId = new StringBuffer();
      public StringBuffer mJARId = new StringBuffer();
      public StringBuffer mSoundId = new StringBuffer();
      public StringBuffer mAbsPath = new StringBuffer();
      public StringBuffer mComponentTag0 = new StringBuffer();
      public StringBuffer mComponentTag1 = new StringBuffer();

      boolean bd_url()
      {
        return pp(pos, bd_scheme() && literal(":") && bd_disc_path()) || dripfeed();
      }

      boolean dripfeed()
      {
        return literal("dripfeed://");
      }

      boolean bd_scheme()
      {
        return literal("bd");
      }

      boolean bd_disc_path()
      {
        return pp(pos,
            literal("//") && ((pp(pos, disc_title_number() && optional(pp(pos, literal(".") && bd_item())))) || bd_item()));
      }

      boolean bd_item()
      {
        return pp(pos, bd_playlist() || bd_jarfile() || bd_sound());
      }

      boolean disc_title_number()
      {
        // A disc id must be exactly 32 hex digits. If 32 are not found, pp rewinds and the same
        // text is retried as a 1-4 digit hex title number.
        return pp(pos, disc_id() && optional(pp(pos, literal(".") && title_number()))) || title_number();
      }

      boolean disc_id()
      {
        return digits(mDiscId, hex, 32, 32);
      }

      boolean title_number()
      {
        return digits(mTitleNumber, hex, 1, 4);
      }

      boolean bd_playlist()
      {
        // The optional ".ITEM:" or ".MARK:" comes before the component tags, and the grammar lets
        // only one of the two appear. The first tag runs up to an '&', and anything after that '&'
        // becomes the second tag.
        return pp(pos,
            literal("PLAYLIST:") && playlist_id() &&
            optional(pp(pos, literal(".") && (playitem() || playlistmark()))) &&
            optional(pp(pos, literal(".") && component_tag(0) && optional(literal("&") && component_tag(1)))));
      }

      boolean playlist_id()
      {
        return digits(mPlayListId, dec, 1, 5);
      }

      boolean playitem()
      {
        return pp(pos, literal("ITEM:") && playitem_id());
      }

      boolean playitem_id()
      {
        return digits(mPlayItemId, dec, 1, 5);
      }

      boolean playlistmark()
      {
        return pp(pos, literal("MARK:") && PL_mark_id());
      }

      boolean PL_mark_id()
      {
        return digits(mMarkId, dec, 1, 5);
      }

      boolean bd_jarfile()
      {
        // The path after "JAR:nnnnn/" runs to the end of the URL, so nothing may follow it.
        return pp(pos, literal("JAR:") && jar_id() && optional(literal("/") && path_segments()));
      }

      boolean jar_id()
      {
        return digits(mJARId, dec, 1, 5);
      }

      boolean bd_sound()
      {
        return pp(pos, literal("SOUND:") && sound_id());
      }

      boolean sound_id()
      {
        return digits(mSoundId, hex, 2, 2);
      }

      boolean component_tag(int n)
      {
        // Collects characters up to the next '&' or the end and always succeeds, even with no
        // characters; the tag contents are checked later by parseComponentTags.
        return until(n == 0 ? mComponentTag0 : mComponentTag1, "&");
      }

      boolean path_segments()
      {
        // With an empty disallowed set, indexOf finds no character, so every remaining character
        // is taken.
        return until(mAbsPath, "");
      }

      /**
       * Clears every buffer so that parts not matched stay empty and getInt reports them as -1.
       */
      void reset()
      {
        mDiscId.setLength(0);
        mTitleNumber.setLength(0);
        mPlayListId.setLength(0);
        mPlayItemId.setLength(0);
        mMarkId.setLength(0);
        mJARId.setLength(0);
        mSoundId.setLength(0);
        mAbsPath.setLength(0);
        mComponentTag0.setLength(0);
        mComponentTag1.setLength(0);
      }

      final String dec = "0123456789";
      final String hex = "0123456789abcdefABCDEF";
      String url;
      int pos;

      boolean literal(String lit)
      {
        if (!url.startsWith(lit, pos))
          return false;
        pos += lit.length();
        return true;
      }

      /**
       * Always succeeds, whatever its argument. The wrapped rule has still run, and when that rule
       * is wrapped in pp a failure has already rewound the position.
       */
      boolean optional(boolean s)
      {
        return true;
      }

      /**
       * Consumes characters greedily while they belong to the given set, then checks the count. On
       * failure it clears the buffer but leaves the position advanced, so callers rely on an
       * enclosing pp to rewind.
       */
      boolean digits(StringBuffer sno, String radix, int min_len, int max_len)
      {

        while (pos != url.length())
        {

          char ch = url.charAt(pos);
          if (radix.indexOf(ch) == -1)
            break;
          sno.append(ch);

          pos++;
        }
        int len = sno.length();
        if (len < min_len || len > max_len)
        {
          sno.setLength(0);
          return false;
        }
        return true;
      }

      /**
       * Stops before the first disallowed character without consuming it, so the caller can match
       * it as a literal afterwards.
       */
      boolean until(StringBuffer abspath, String disallowed)
      {
        while (pos != url.length())
        {
          char ch = url.charAt(pos);
          if (disallowed.indexOf(ch) != -1)
            break;
          abspath.append(ch);
          pos++;
        }
        return true;
      }

      // Restores the parse position when a rule did not match.
      boolean pp(int old, boolean val)
      {
        // Java evaluates the arguments left to right, so old holds the position from before val's
        // rule ran. Restoring it lets the next alternative start from the same place.
        if (!val)
          pos = old;
        return val;
      }

    }

    Parser parser = new Parser(bdUrl);
    mDiscId = parser.mDiscId.toString();
    // An empty disc id means the URL named none, so the current disc's id is used instead.
    if (mDiscId.length() == 0)
      mDiscId = getDiscId(null);
    int num = parser.getInt(parser.mTitleNumber, 16);
    // Accepted titles are 0..999 plus 65534 and 65535; -1 means none was given. For example, hex
    // "3E8" (1000) is rejected.
    if ((num < -1) || (num > 999 && num < 65534 || (num > 65535)))
    {
      throw new InvalidLocatorException();
    }
    mTitleNumber = num;
    if (mTitleNumber == -1)
    {
      // A locator without a title refers to the current title.
      mTitleNumber = TitleContextImpl.getCurrentTitle();
    }
    num = parser.getInt(parser.mPlayListId, 10);

    if ((num < -1) || (num > 1999))
    {
      throw new InvalidLocatorException();
    }
    mPlayListId = num;
    num = parser.getInt(parser.mPlayItemId, 10);
    // 999 is outside the accepted 0..998 range but gets its own message; any other out-of-range
    // value gets a plain exception.
    if ((num < -1) || (num > 998))
    {
      if (num == 999)
      {
        throw new InvalidLocatorException("older BD-ROM spec with invalid play item Id?");
      }
      throw new InvalidLocatorException();
    }
    mPlayItemId = num;
    num = parser.getInt(parser.mMarkId, 10);
    if ((num < -1) || (num > 998))
    {
      if (num == 999)
      {
        throw new InvalidLocatorException("older BD-ROM spec with invalid mark Id?");
      }
      throw new InvalidLocatorException();
    }
    mMarkId = num;
    num = parser.getInt(parser.mJARId, 10);
    if ((num < -1) || (num > 99999))
    {
      throw new InvalidLocatorException();
    }
    mJARId = num;
    num = parser.getInt(parser.mSoundId, 16);
    // Two hex digits allow up to 255, but only 0..127 are accepted, so "SOUND:80" (128) is
    // refused.
    if ((num < -1) || (num > 127))
    {
      throw new InvalidLocatorException();
    }
    mSoundId = num;
    mPathSegments = parser.mAbsPath.length() == 0 ? null : parser.mAbsPath.toString();
    // No first tag means no tags at all. Otherwise an array of one or two tags is built and
    // checked against the V/A/P tag format.
    if (parser.mComponentTag0.length() == 0)
    {
      mComponentTags = null;
    }
    else
    {
      if (parser.mComponentTag1.length() == 0)
      {
        mComponentTags = new String[1];
        mComponentTags[ 0 ] = parser.mComponentTag0.toString();
        parseComponentTags(mComponentTags);
      }
      else
      {
        mComponentTags = new String[2];
        mComponentTags[ 0 ] = parser.mComponentTag0.toString();
        mComponentTags[ 1 ] = parser.mComponentTag1.toString();
        parseComponentTags(mComponentTags);
      }
    }

  }

  public BDLocator(String discID, int titleNumber, int playListId) throws InvalidLocatorException
  {
    super(
        "bd://" +
        DiscIdToString(discID) +
        (discID == null ? "" : ".") +
        TitleNumToString(titleNumber) +
        (((titleNumber == -1) || (playListId == -1)) ? "" : ".") +
        PlaylistNumToString(playListId));

    // A null discID resolves to the current disc's id, padded to 32 characters.
    mDiscId = getDiscId(discID);

    if ((titleNumber < -1) || (((titleNumber > 999) && (titleNumber < 65534)) || (titleNumber > 65535)))
    {
      throw new InvalidLocatorException();
    }
    mTitleNumber = titleNumber;
    if (mTitleNumber == -1)
    {
      mTitleNumber = TitleContextImpl.getCurrentTitle();
    }
    if ((playListId < -1) || ((playListId > 1999)))
    {
      throw new InvalidLocatorException();
    }

    mPlayListId = playListId;
    mPlayItemId = -1;
    mMarkId = -1;
    mJARId = -1;
    mSoundId = -1;
    mPathSegments = "/";
  }

  public BDLocator(
      String discID,
      int titleNumber,
      int playListId,
      int playItemId,
      int markId,
      String[] componentTags)
      throws InvalidLocatorException
  {
    super(
        "bd://" +
        DiscIdToString(discID) +
        (discID == null ? "" : ".") +
        TitleNumToString(titleNumber) +
        (((titleNumber == -1) || (playListId == -1)) ? "" : ".") +
        PlaylistNumToString(playListId) +
        PlayitemNumToString(playItemId) +
        PlaylistMarkNumToString(markId) +
        ComponentTagsToString(componentTags));

    mDiscId = getDiscId(discID);
    if ((titleNumber < -1) || (((titleNumber > 999) && (titleNumber < 65534)) || (titleNumber > 65535)))
      throw new InvalidLocatorException();

    mTitleNumber = titleNumber;
    if (mTitleNumber == -1)
    {
      mTitleNumber = TitleContextImpl.getCurrentTitle();
    }
    if ((playListId < -1) || ((playListId > 1999)))
      throw new InvalidLocatorException();

    mPlayListId = playListId;

    if ((playItemId < -1) || (playItemId > 998))
    {

      if (playItemId == 999)
        throw new InvalidLocatorException("older BD-ROM spec with invalid play item Id?");

      throw new InvalidLocatorException();
    }
    mPlayItemId = playItemId;

    if ((markId < -1) || (markId > 998))
    {

      if (markId == 999)
        throw new InvalidLocatorException("older BD-ROM spec with invalid mark Id?");

      throw new InvalidLocatorException();
    }
    mMarkId = markId;
    // A locator may point at a play item or a mark, not both at once.
    if ((mMarkId != -1) && (mPlayItemId != -1))
    {
      throw new InvalidLocatorException();
    }
    mJARId = -1;
    mSoundId = -1;
    mPathSegments = "/";
    // The caller's array is kept as it is and is the one later returned by getComponentTags.
    mComponentTags = componentTags;
    if (mComponentTags != null)
    {
      parseComponentTags(mComponentTags);
    }
    // Component tags are accepted here only together with a play item.
    if ((mComponentTags != null) && (playItemId == -1))
    {
      throw new InvalidLocatorException();
    }
  }

  public BDLocator(String discID, int titleNumber, int jarFileId, int soundId) throws InvalidLocatorException
  {
    super(
        "bd://" +
        DiscIdToString(discID) +
        (discID == null ? "" : ".") +
        TitleNumToString(titleNumber) +
        (((titleNumber == -1) || ((jarFileId == -1) && (soundId == -1))) ? "" : ".") +
        (jarFileId == -1 ? "" : "JAR:" + padLeftZeroes(Integer.toString(jarFileId), 5)) +
        SoundIdToString(soundId));

    mDiscId = getDiscId(discID);
    if ((titleNumber < -1) || (((titleNumber > 999) && (titleNumber < 65534)) || (titleNumber > 65535)))
    {
      throw new InvalidLocatorException();
    }
    mTitleNumber = titleNumber;
    if (mTitleNumber == -1)
    {
      mTitleNumber = TitleContextImpl.getCurrentTitle();
    }
    mPlayListId = -1;
    mPlayItemId = -1;
    mMarkId = -1;
    if ((jarFileId < -1) || (jarFileId > 99999))
    {
      throw new InvalidLocatorException();
    }

    mJARId = jarFileId;
    if ((soundId < -1) || (soundId > 127))
    {
      throw new InvalidLocatorException();
    }
    mSoundId = soundId;
    // A JAR locator and a sound locator exclude each other.
    if ((mJARId != -1) && (mSoundId != -1))
    {
      throw new InvalidLocatorException();
    }
    mPathSegments = "/";
  }

  public String[] getComponentTags()
  {
    return this.mComponentTags;
  }

  public String getDiscId()
  {
    return this.mDiscId;
  }

  public int getJarFileId()
  {
    return this.mJARId;
  }

  public int getMarkId()
  {
    return this.mMarkId;
  }

  public String getPathSegments()
  {
    return this.mPathSegments;
  }

  /**
   * Holds the current title's number whenever the locator was created without one.
   */
  public int getTitleNumber()
  {
    return this.mTitleNumber;
  }

  public int getPlayListId()
  {
    return this.mPlayListId;
  }

  public int getPlayItemId()
  {
    return this.mPlayItemId;
  }

  public int getSoundId()
  {
    return this.mSoundId;
  }

  public boolean isJarFileItem()
  {
    return this.mJARId != -1;
  }

  public boolean isPlayListItem()
  {
    return this.mPlayListId != -1;
  }

  public boolean isSoundItem()
  {
    return this.mSoundId != -1;
  }

  /**
   * Each tag must be "V1:", "V2:", "A1:", "A2:" or "P:" followed only by decimal digits; a tag
   * shorter than its prefix is refused too.
   */
  private void parseComponentTags(String[] tags)
      throws InvalidLocatorException
  {
    // A tag too short for the character being read, such as "V1" or an empty tag, makes charAt
    // throw; the catch below turns that into InvalidLocatorException.
    try {
    for (int i = 0; i < tags.length; i++)
    {
      char code = tags[i].charAt(0);
      if ((code != 'V') && (code != 'A') && (code != 'P'))
      {
        throw new InvalidLocatorException();
      }
      if ((code == 'V') || (code == 'A'))
      {
        code = tags[i].charAt(1);
        if ((code == '1') || (code == '2'))
        {
          code = tags[i].charAt(2);
          if (code != ':')
          {
            throw new InvalidLocatorException();
          }
          // The digit part may be empty, so "V1:" passes; any non-digit after the colon is
          // refused.
          for (int j = 3; (i < tags[i].length()) && (j < tags[i].length()); j++)
          {
            char code0 = tags[i].charAt(j);
            if ((code0 != '0') && (code0 != '1') && (code0 != '2') && (code0 != '3') && (code0 != '4') && (code0 != '5') && (code0 != '6') && (code0 != '7') && (code0 != '8') && (code0 != '9'))
            {
              throw new InvalidLocatorException();
            }
          }

        }
        else
        {
          throw new InvalidLocatorException();
        }
      }
      else if (code == 'P')
      {
        code = tags[i].charAt(1);
        if (code != ':')
        {
          throw new InvalidLocatorException();
        }
        // Same digit check as above, starting after "P:".
        for (int j = 2; (i < tags[i].length()) && (j < tags[i].length()); j++)
        {
          char code0 = tags[i].charAt(j);
          if ((code0 != '0') && (code0 != '1') && (code0 != '2') && (code0 != '3') && (code0 != '4') && (code0 != '5') && (code0 != '6') && (code0 != '7') && (code0 != '8') && (code0 != '9'))
          {
            throw new InvalidLocatorException();
          }
        }
      }
    }
    } catch (StringIndexOutOfBoundsException e) { throw new InvalidLocatorException(); }
  }
}
