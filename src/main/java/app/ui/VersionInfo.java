/*
 * Parses version text into major, minor and patch numbers, an optional release type and build
 * number, and a valid flag. At least three tokens must be integers. An optional fourth token must
 * match one of two type names, which give releaseType 0 or 1; with no fourth token releaseType is
 * 2. An optional fifth token is the build. Any parse failure returns early with valid false,
 * leaving the fields read so far set and the rest 0. For example, tokens 1, 4, 2 give major 1,
 * minor 4, patch 2, releaseType 2, build 0, and valid true. Tokens after the build are ignored.
 */
package app.ui;

import java.util.StringTokenizer;

class VersionInfo
{

    public VersionInfo(String data)
    {
        StringTokenizer tok = new StringTokenizer(data, unscramble(""));
        if (tok.countTokens() < 3)
            return;
        try
        {
            major = Integer.parseInt(tok.nextToken());
        }
        catch(NumberFormatException e)
        {
            return;
        }
        try
        {
            minor = Integer.parseInt(tok.nextToken());
        }
        catch(NumberFormatException e)
        {
            return;
        }
        try
        {
            patch = Integer.parseInt(tok.nextToken());
        }
        catch(NumberFormatException e)
        {
            return;
        }
        if (tok.hasMoreTokens())
        {
            String type = tok.nextToken();
            if (type.equals(unscramble("")))
                releaseType = 0;
            else
            if (type.equals(unscramble("")))
                releaseType = 1;
            else
                return;
            if (tok.hasMoreTokens())
                try
                {
                    build = Integer.parseInt(tok.nextToken());
                }
                catch(NumberFormatException e)
                {
                    return;
                }
        } else
        {
            releaseType = 2;
        }
        valid = true;
    }

    public int major;
    public int minor;
    public int patch;
    public int releaseType;
    public int build;
    public boolean valid;

    /**
     * XOR with a five-position repeating key (9, 97, 78, 52, 96). For example, index 6 gives 6 % 5
     * = 1 and key 97.
     */
    private static String unscramble(String s)
    {
        char chars[] = s.toCharArray();
        int len = chars.length;
        for(int i = 0; i < len; i++)
        {
            int mod = i % 5;
            int key;
            if(mod == 0)
                key = 9;
            else
            if(mod == 1)
                key = 97;
            else
            if(mod == 2)
                key = 78;
            else
            if(mod == 3)
                key = 52;
            else
                key = 96;
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars);
    }

}
