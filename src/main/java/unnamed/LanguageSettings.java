package unnamed;

/**
 * Build settings. languageId 0 picks the small art set (one font.png, no skyline, grid tilesets,
 * one portrait per character); any other value picks the full set. version is the number
 * shown on the About screen.
 */
public final class LanguageSettings {
    public static byte languageId = 1;
    public static String version = "1.0";
}
