/*
 * Loads images and sprites into static fields, reads localized text files, and derives a language
 * from the device locale. loadImages loads only the groups that the current GameScreen.gameState
 * needs, reuses most fields that are already non-null, adds the soft_* images in every state, and
 * then sets assetsLoaded so later calls do nothing until unloadImages clears the flag and most
 * references. Portraits and name labels are created anew on each call instead of being kept.
 * readLocale must run before matchLanguage, whose result languageIndex selects the prefix used by
 * loadTextFile.
 */
package unnamed;

import com.kitmaker.sherlockholmes.main.SherlockHolmesMidlet;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameAssets {

    public static byte languageCount = 2;
    /**
     * Text of the file last read by loadTextFile, one entry per text line; null after
     * clearTextData or when the count line could not be used.
     */
    public static String[] textLines;
    /**
     * Resource name prefixes for loadTextFile, kept in the same order as languageCodes so one
     * position names one language; languageIndex indexes this array directly, with -1 treated as
     * position 0.
     */
    private static final String[] languagePrefixes = new String[]{"ESP-", "ENG-", "BRA-", "BEN-", "ARA-"};
    private static final String[] languageCodes = new String[]{"es", "en", "pt", "bn", "ar"};
    /**
     * Positions into languageCodes, searched in order by matchLanguage; it must be set before
     * matchLanguage runs with a non-empty locale, and the slot number found, not the stored
     * position, becomes languageIndex.
     */
    public static int[] languageIndices;
    private static final String[] resourceNames = new String[]{"menu", "mission"};
    /**
     * Selected language position, or -1 when none matched; -1 reads the same files as 0, and
     * positions 3 and 4 make isBengaliOrArabic true.
     */
    public static byte languageIndex = -1;
    /**
     * Language part of the device locale as stored by readLocale, such as en from en-US; null
     * until readLocale finds the property.
     */
    private static String locale;
    public static boolean loaded;
    public static Image logoImage;
    public static Image titleImage;
    public static Image frameLeftImage;
    public static Image frameRightImage;
    public static Image frameBottomImage;
    public static Image patternImage;
    public static Image endingImage;
    public static Image skylineImage;
    public static Image shadeImage;
    public static Image buttonNormalImage;
    public static Image buttonSelectedImage;
    private static Image arrowHorImage;
    public static Sprite arrowHorSprite;
    private static Image arrowVerImage;
    public static Sprite arrowVerSprite;
    private static Image menuFontImage;
    public static Sprite menuFontSprite;
    private static Image dialogFontImage;
    public static Sprite dialogFontSprite;
    private static Image phoneFontImage;
    public static Sprite phoneFontSprite;
    public static Image softBackImage;
    public static Image softOkImage;
    public static Image softExitImage;
    public static Image softNextImage;
    public static Image softMessageImage;
    public static Image paperLeftImage;
    public static Image paperRightImage;
    public static Image markerOutLeftImage;
    public static Image markerOutRightImage;
    public static Image markerInLeftImage;
    public static Image markerInRightImage;
    public static Image agendaLeftImage;
    public static Image agendaBottomImage;
    public static Image agendaRightImage;
    public static Image softPauseImage;
    public static Image softBaseImage;
    public static Image horBarImage;
    public static Image verBarImage;
    public static Image playerImage = null;
    public static Sprite playerSprite;
    public static Image joystickBorderImage;
    public static Image joystickPadImage;
    private static Image horBorImage;
    public static Sprite horBarSprite;
    private static Image cornerImage;
    public static Sprite cornerSprite;
    private static Image citizenImage;
    public static Sprite citizenSprite;
    private static Image tilesetImage;
    public static Sprite tilesetSprite;
    /**
     * Frame height of the current tileset sprite and half of it, both -1 until loadImages builds a
     * tileset; unloadImages does not reset them.
     */
    public static int tileHeight = -1;
    public static int tileHalfHeight = -1;
    private static Image carDiagImage;
    private static Image carHorImage;
    private static Image carVerImage;
   
    public static Sprite carDiagSprite;
    public static Sprite carHorSprite;
    public static Sprite carVerSprite;
    public static Sprite carSprite;
    private static Image trafficDiagImage;
    private static Image trafficHorImage;
    private static Image trafficVerImage;
    public static Sprite trafficDiagSprite;
    public static Sprite trafficHorSprite;
    public static Sprite trafficVerSprite;
    public static Sprite trafficSprite;
    public static Sprite spareSprite1;
    public static Sprite spareSprite2;
    public static Sprite spareSprite3;
    public static Sprite spareSprite4;
    private static Image compassImage;
    public static Sprite compassSprite;
    private static Image gasImage;
    public static Sprite gasSprite;
    private static Image brakeImage;
    public static Sprite brakeSprite;
    private static Image turnImage;
    public static Sprite turnSprite;
    /**
     * Width of one compass frame, subtracted from the fixed x position so the sprite's right edge
     * sits at 228.
     */
    private static int compassOffset;
    /**
     * Number read before each text line of a mission file, parallel to textLines; not allocated
     * for the menu file.
     */
    private static int[] lineValues;
    /**
     * Guard for loadImages: while true, loadImages returns at once; only unloadImages sets it back
     * to false.
     */
    public static boolean assetsLoaded = false;
    /**
     * Script coordinates times scale are map pixels: one unit is a 32 px tile.
     */
    public static long scale = 32L;
    public static int textColor = 0x000000;

    /**
     * Loads the asset groups needed by the current GameScreen.gameState. Most fields use the
     * keep-if-non-null-else-create pattern, so fields surviving from an earlier call are reused
     * and only missing ones are read. Each group sits in its own try, so one failing resource
     * stops the rest of that group but not the later groups.
     */
    public static void loadImages() {
        if (!assetsLoaded) {
            GameScreen.frameSkip = 1;
            GameScreen.nextFrameTime = System.currentTimeMillis();
            // State 0 gets only the logo, states 7 and 8 get the in-game group below, and every
            // other state gets the menu group; the soft-key images follow in all cases.
            if (GameScreen.gameState == 0) {
                try {
                    logoImage = logoImage != null ? logoImage : Image.createImage("/kitmaker.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (GameScreen.gameState != 0 && GameScreen.gameState != 7 && GameScreen.gameState != 8) {
                try {
                    titleImage = titleImage != null ? titleImage : Image.createImage("/sherlock_title.png");
                    frameLeftImage = frameLeftImage != null ? frameLeftImage : Image.createImage("/frame_left.png");
                    frameRightImage = frameRightImage != null ? frameRightImage : Image.createImage("/frame_right.png");
                    frameBottomImage = frameBottomImage != null ? frameBottomImage : Image.createImage("/frame_bottom.png");
                    patternImage = patternImage != null ? patternImage : Image.createImage("/pattern.png");
                    shadeImage = shadeImage != null ? shadeImage : Image.createImage("/shade.png");
                    buttonNormalImage = buttonNormalImage != null ? buttonNormalImage : Image.createImage("/button-nor.png");
                    buttonSelectedImage = buttonSelectedImage != null ? buttonSelectedImage : Image.createImage("/button-sel.png");
                    arrowHorImage = arrowHorImage != null ? arrowHorImage : Image.createImage("/arrow-hor.png");
                    // The horizontal arrow strip holds four frames side by side; a 64 px wide
                    // image gives 16 px frames.
                    arrowHorSprite = arrowHorSprite != null ? arrowHorSprite : new Sprite(arrowHorImage, arrowHorImage.getWidth() >> 2, arrowHorImage.getHeight());
                    arrowVerImage = arrowVerImage != null ? arrowVerImage : Image.createImage("/arrow-ver.png");
                    // The vertical arrow stacks two frames, so each is half the image height.
                    arrowVerSprite = arrowVerSprite != null ? arrowVerSprite : new Sprite(arrowVerImage, arrowVerImage.getWidth(), arrowVerImage.getHeight() >> 1);
                    horBarImage = horBarImage != null ? horBarImage : Image.createImage("/hor-bar.png");
                    verBarImage = verBarImage != null ? verBarImage : Image.createImage("/ver-bar.png");
                    // With languageId 0 one font image and sprite serve both menu and dialog text;
                    // otherwise skyline and two separate fonts are read. These lines create new
                    // objects on every pass instead of reusing the fields. Each font strip is cut
                    // into 56 equal frames, e.g. a 560 px wide image gives 10 px frames.
                    if (LanguageSettings.languageId == 0) {
                        menuFontImage = dialogFontImage = Image.createImage("/font.png");
                        menuFontSprite = dialogFontSprite = new Sprite(dialogFontImage, dialogFontImage.getWidth() / 56, dialogFontImage.getHeight());
                    } else {
                        skylineImage = Image.createImage("/skyline.png");
                        menuFontImage = Image.createImage("/menu_font.png");
                        menuFontSprite = new Sprite(menuFontImage, menuFontImage.getWidth() / 56, menuFontImage.getHeight());
                        dialogFontImage = Image.createImage("/dialog_font.png");
                        dialogFontSprite = new Sprite(dialogFontImage, dialogFontImage.getWidth() / 56, dialogFontImage.getHeight());
                    }
                    cornerImage = cornerImage != null ? cornerImage : Image.createImage("/corner.png");
                    // The corner image is cut into a 2 by 2 grid of frames, each half the width
                    // and half the height.
                    cornerSprite = cornerSprite != null ? cornerSprite : new Sprite(cornerImage, cornerImage.getWidth() >> 1, cornerImage.getHeight() >> 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (GameScreen.gameState == 7 || GameScreen.gameState == 8) {
                try {
                    // The brake, gas, turn and joystick images are only read when
                    // PointerInput.pointerSupported is true; otherwise those fields keep whatever
                    // they held.
                    if (PointerInput.pointerSupported) {
                        brakeImage = brakeImage != null ? brakeImage : Image.createImage("/brake.png");
                        // Brake and gas strips have two frames each, turn has four.
                        brakeSprite = brakeSprite != null ? brakeSprite : new Sprite(brakeImage, brakeImage.getWidth() >> 1, brakeImage.getHeight());
                        gasImage = gasImage != null ? gasImage : Image.createImage("/gas.png");
                        gasSprite = gasSprite != null ? gasSprite : new Sprite(gasImage, gasImage.getWidth() >> 1, gasImage.getHeight());
                        turnImage = turnImage != null ? turnImage : Image.createImage("/turn.png");
                        turnSprite = turnSprite != null ? turnSprite : new Sprite(turnImage, turnImage.getWidth() / 4, turnImage.getHeight());
                        joystickBorderImage = joystickBorderImage != null ? joystickBorderImage : Image.createImage("/joystick-border.png");
                        joystickPadImage = joystickPadImage != null ? joystickPadImage : Image.createImage("/joystick-pad.png");
                    }
                    // With languageId 0 the bar sprite uses hor-bar.png, the same file as
                    // horBarImage; otherwise hor_bor.png is read. Either image is split into two
                    // frames stacked vertically.
                    horBorImage = horBorImage != null ? horBorImage : Image.createImage(LanguageSettings.languageId != 0 ? "/hor_bor.png" : "/hor-bar.png");
                    horBarSprite = horBarSprite != null ? horBarSprite : new Sprite(horBorImage, horBorImage.getWidth(), horBorImage.getHeight() >> 1);
                    paperLeftImage = paperLeftImage != null ? paperLeftImage : Image.createImage("/paper_left.png");
                    paperRightImage = paperRightImage != null ? paperRightImage : Image.createImage("/paper_right.png");
                    markerOutLeftImage = markerOutLeftImage != null ? markerOutLeftImage : Image.createImage("/marker_out_left.png");
                    markerOutRightImage = markerOutRightImage != null ? markerOutRightImage : Image.createImage("/marker_out_right.png");
                    markerInLeftImage = markerInLeftImage != null ? markerInLeftImage : Image.createImage("/marker_in_left.png");
                    markerInRightImage = markerInRightImage != null ? markerInRightImage : Image.createImage("/marker_in_right.png");
                    agendaLeftImage = agendaLeftImage != null ? agendaLeftImage : Image.createImage("/agenda_left.png");
                    agendaBottomImage = agendaBottomImage != null ? agendaBottomImage : Image.createImage("/agenda_bottom.png");
                    agendaRightImage = agendaRightImage != null ? agendaRightImage : Image.createImage("/agenda_right.png");
                    // With languageId 0 the phone font is the dialog font itself, sharing image
                    // and sprite; otherwise a separate phone font strip of 56 frames is read.
                    if (LanguageSettings.languageId == 0) {
                        dialogFontImage = dialogFontImage != null ? dialogFontImage : Image.createImage("/font.png");
                        dialogFontSprite = dialogFontSprite != null ? dialogFontSprite : new Sprite(dialogFontImage, dialogFontImage.getWidth() / 56, dialogFontImage.getHeight());
                        phoneFontImage = phoneFontImage != null ? phoneFontImage : dialogFontImage;
                        phoneFontSprite = phoneFontSprite != null ? phoneFontSprite : dialogFontSprite;
                    } else {
                        dialogFontImage = dialogFontImage != null ? dialogFontImage : Image.createImage("/dialog_font.png");
                        dialogFontSprite = dialogFontSprite != null ? dialogFontSprite : new Sprite(dialogFontImage, dialogFontImage.getWidth() / 56, dialogFontImage.getHeight());
                        phoneFontImage = phoneFontImage != null ? phoneFontImage : Image.createImage("/phone_font.png");
                        phoneFontSprite = phoneFontSprite != null ? phoneFontSprite : new Sprite(phoneFontImage, phoneFontImage.getWidth() / 56, phoneFontImage.getHeight());
                    }
                    playerImage = playerImage != null ? playerImage : Image.createImage("/player.png");
                    // Player and citizen strips each hold 25 frames in a single row.
                    playerSprite = playerSprite != null ? playerSprite : new Sprite(playerImage, playerImage.getWidth() / 25, playerImage.getHeight());
                    citizenImage = citizenImage != null ? citizenImage : Image.createImage("/citizen.png");
                    citizenSprite = citizenSprite != null ? citizenSprite : new Sprite(citizenImage, citizenImage.getWidth() / 25, citizenImage.getHeight());
                    // The tileset file and its frame grid depend on GameScene.mapVariant and
                    // languageId. Variant 1 with languageId 0 is 8 columns by 13 rows, otherwise
                    // one row of 102 frames; variant 2 is 8 by 13 or 118 frames; variant 3 is 9 by
                    // 4 or 33 frames. The tileset fields are reused once set, so a different
                    // variant is only read after unloadImages has cleared them.
                    switch (GameScene.mapVariant(GameScene.mapIndex)) {
                        case 1:
                            tilesetImage = tilesetImage != null ? tilesetImage : Image.createImage("/tileset1.png");
                            if (LanguageSettings.languageId == 0) {
                                tilesetSprite = tilesetSprite != null ? tilesetSprite : new Sprite(tilesetImage, tilesetImage.getWidth() / 8, tilesetImage.getHeight() / 13);
                            } else {
                                tilesetSprite = tilesetSprite != null ? tilesetSprite : new Sprite(tilesetImage, tilesetImage.getWidth() / 102, tilesetImage.getHeight());
                            }
                            if (tilesetSprite != null) {
                                // tileHeight takes the frame height and tileHalfHeight half of it;
                                // a 416 px tall image of 13 rows gives 32 and 16.
                                tileHalfHeight = (tileHeight = tilesetSprite.getHeight()) >> 1;
                            }
                            break;
                        case 2:
                            tilesetImage = tilesetImage != null ? tilesetImage : Image.createImage("/tileset2.png");
                            if (LanguageSettings.languageId == 0) {
                                tilesetSprite = tilesetSprite != null ? tilesetSprite : new Sprite(tilesetImage, tilesetImage.getWidth() / 8, tilesetImage.getHeight() / 13);
                            } else {
                                tilesetSprite = tilesetSprite != null ? tilesetSprite : new Sprite(tilesetImage, tilesetImage.getWidth() / 118, tilesetImage.getHeight());
                            }
                            if (tilesetSprite != null) {
                                tileHalfHeight = (tileHeight = tilesetSprite.getHeight()) >> 1;
                            }
                            break;
                        case 3:
                            tilesetImage = tilesetImage != null ? tilesetImage : Image.createImage("/tileset3.png");
                            if (LanguageSettings.languageId == 0) {
                                tilesetSprite = tilesetSprite != null ? tilesetSprite : new Sprite(tilesetImage, tilesetImage.getWidth() / 9, tilesetImage.getHeight() / 4);
                            } else {
                                tilesetSprite = tilesetSprite != null ? tilesetSprite : new Sprite(tilesetImage, tilesetImage.getWidth() / 33, tilesetImage.getHeight());
                            }
                            if (tilesetSprite != null) {
                                tileHalfHeight = (tileHeight = tilesetSprite.getHeight()) >> 1;
                            }
                            break;
                        // Any other variant only logs a stack trace; the tileset fields and tile
                        // heights keep their previous values, and loading continues with the
                        // traffic sprites.
                        default:
                            try {
                                throw new Exception("Trying to load an unexisting tileset.");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                    trafficDiagImage = trafficDiagImage != null ? trafficDiagImage : Image.createImage("/traffic-diag.png");
                    trafficHorImage = trafficHorImage != null ? trafficHorImage : Image.createImage("/traffic-hor.png");
                    trafficVerImage = trafficVerImage != null ? trafficVerImage : Image.createImage("/traffic-ver.png");
                    // Diagonal strips have four frames, horizontal and vertical strips six, for
                    // both traffic and the player's car.
                    trafficDiagSprite = trafficDiagSprite != null ? trafficDiagSprite : new Sprite(trafficDiagImage, trafficDiagImage.getWidth() >> 2, trafficDiagImage.getHeight());
                    trafficHorSprite = trafficHorSprite != null ? trafficHorSprite : new Sprite(trafficHorImage, trafficHorImage.getWidth() / 6, trafficHorImage.getHeight());
                    trafficVerSprite = trafficVerSprite != null ? trafficVerSprite : new Sprite(trafficVerImage, trafficVerImage.getWidth() / 6, trafficVerImage.getHeight());
                    // The current traffic and car sprites start as the horizontal ones on each
                    // pass through this group, and the car is set to frame 3.
                    if (trafficHorSprite != null) {
                        trafficSprite = trafficHorSprite;
                    }
                    carDiagImage = carDiagImage != null ? carDiagImage : Image.createImage("/carplayer-diag.png");
                    carHorImage = carHorImage != null ? carHorImage : Image.createImage("/carplayer-hor.png");
                    carVerImage = carVerImage != null ? carVerImage : Image.createImage("/carplayer-ver.png");
                    carDiagSprite = carDiagSprite != null ? carDiagSprite : new Sprite(carDiagImage, carDiagImage.getWidth() >> 2, carDiagImage.getHeight());
                    carHorSprite = carHorSprite != null ? carHorSprite : new Sprite(carHorImage, carHorImage.getWidth() / 6, carHorImage.getHeight());
                    carVerSprite = carVerSprite != null ? carVerSprite : new Sprite(carVerImage, carVerImage.getWidth() / 6, carVerImage.getHeight());
                    if (carHorSprite != null) {
                        carSprite = carHorSprite;
                    }
                    if (carSprite != null) {
                        carSprite.setFrame(3);
                    }
                    compassImage = compassImage != null ? compassImage : Image.createImage("/compas.png");
                    // The compass is only positioned when it is first created
                    if (compassSprite == null) {
                        compassSprite = new Sprite(compassImage, compassImage.getWidth() / 8, compassImage.getHeight());
                        // With an 8 frame strip 160 px wide, one frame is 20 px, so the compass is
                        // placed at x 208, y 12.
                        compassOffset = compassImage.getWidth() / 8;
                        compassSprite.setPosition(228 - compassOffset, 12);
                    }
                    // The ending picture is read only when GameScene.isEndingSet() reports true at
                    // load time.
                    if (GameScene.isEndingSet()) {
                        endingImage = endingImage != null ? endingImage : Image.createImage("/ending.png");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The soft-key images are read in every state; unloadImages leaves softNextImage and
            // softOkImage in place, so later passes keep those two.
            try {
                softNextImage = softNextImage != null ? softNextImage : Image.createImage("/soft_next.png");
                softExitImage = softExitImage != null ? softExitImage : Image.createImage("/soft_exit.png");
                softBackImage = softBackImage != null ? softBackImage : Image.createImage("/soft_back.png");
                softMessageImage = softMessageImage != null ? softMessageImage : Image.createImage("/soft_message.png");
                softPauseImage = softPauseImage != null ? softPauseImage : Image.createImage("/soft_pause.png");
                softOkImage = softOkImage != null ? softOkImage : Image.createImage("/soft_ok.png");
                softBaseImage = softBaseImage != null ? softBaseImage : Image.createImage("/soft_base.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is set even when a resource failed inside a caught block, so missing fields
            // stay null until unloadImages is called and loading runs again.
            assetsLoaded = true;
        }
    }

    /**
     * Creates a new portrait image on every call; nothing is cached. Ids 2 to 5 are Sherlock, 9 to
     * 11 Moriarty, 12 and 13 Irene, 14 to 17 Lestrade and 21 to 23 Watson. The first id of each
     * group is the _nor image, and the later ids pick other pictures except when languageId is 0,
     * where they fall back to _nor; for example id 11 gives Moriarty_ang.png, or Moriarty_nor.png
     * under languageId 0. Any other id, or a failed read, returns null.
     */
    public static Image loadCharacterImage(int characterId) {
        try {
            switch (characterId) {
                case 2:
                    return Image.createImage("/Sherlock_nor.png");
                case 3:
                    return Image.createImage(LanguageSettings.languageId == 0 ? "/Sherlock_nor.png" : "/Sherlock_pim.png");
                case 4:
                    return Image.createImage(LanguageSettings.languageId == 0 ? "/Sherlock_nor.png" : "/Sherlock_sho.png");
                case 5:
                    return Image.createImage(LanguageSettings.languageId == 0 ? "/Sherlock_nor.png" : "/Sherlock_com.png");
                case 9:
                    return Image.createImage("/Moriarty_nor.png");
                case 10:
                    return Image.createImage(LanguageSettings.languageId == 0 ? "/Moriarty_nor.png" : "/Moriarty_pim.png");
                case 11:
                    return Image.createImage(LanguageSettings.languageId == 0 ? "/Moriarty_nor.png" : "/Moriarty_ang.png");
                case 12:
                    return Image.createImage("/Irene_nor.png");
                case 13:
                    return Image.createImage(LanguageSettings.languageId == 0 ? "/Irene_nor.png" : "/Irene_rel.png");
                case 14:
                    return Image.createImage("/Lestrade_nor.png");
                case 15:
                    return Image.createImage(LanguageSettings.languageId == 0 ? "/Lestrade_nor.png" : "/Lestrade_sad.png");
                case 16:
                    return Image.createImage(LanguageSettings.languageId == 0 ? "/Lestrade_nor.png" : "/Lestrade_hap.png");
                case 17:
                    return Image.createImage(LanguageSettings.languageId == 0 ? "/Lestrade_nor.png" : "/Lestrade_ang.png");
                case 18:
                case 19:
                case 20:
                default:
                    return null;
                case 21:
                    return Image.createImage("/Watson_nor.png");
                case 22:
                    return Image.createImage(LanguageSettings.languageId == 0 ? "/Watson_nor.png" : "/Watson_exp.png");
                case 23:
                    return Image.createImage(LanguageSettings.languageId == 0 ? "/Watson_nor.png" : "/Watson_ang.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a new name-label image for the same character id groups as loadCharacterImage, one
     * label per group regardless of expression or language; ids 6 to 8, 18 to 20 and any id
     * outside the groups give null, as does a failed read.
     */
    public static Image loadLabelImage(int characterId) {
        try {
            switch (characterId) {
                case 2:
                case 3:
                case 4:
                case 5:
                    return Image.createImage("/Label_Sherlock.png");
                case 6:
                case 7:
                case 8:
                case 18:
                case 19:
                case 20:
                default:
                    return null;
                case 9:
                case 10:
                case 11:
                    return Image.createImage("/Label_Moriarty.png");
                case 12:
                case 13:
                    return Image.createImage("/Label_Irene.png");
                case 14:
                case 15:
                case 16:
                case 17:
                    return Image.createImage("/Label_Lestrade.png");
                case 21:
                case 22:
                case 23:
                    return Image.createImage("/Label_Watson.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Drops references to the loaded images and sprites so the garbage collector can reclaim them,
     * and clears assetsLoaded so the next loadImages call reads its groups again. patternImage,
     * shadeImage, softNextImage and softOkImage are not cleared, so loadImages reuses them;
     * tileHeight and tileHalfHeight also keep their values.
     */
    public static void unloadImages() {
        turnSprite = null;
        gasSprite = null;
        brakeSprite = null;
        arrowVerSprite = null;
        arrowHorSprite = null;
        horBarSprite = null;
        compassSprite = null;
        spareSprite3 = null;
        spareSprite2 = null;
        spareSprite1 = null;
        spareSprite4 = null;
        carSprite = null;
        carVerSprite = null;
        carHorSprite = null;
        carDiagSprite = null;
        trafficSprite = null;
        trafficVerSprite = null;
        trafficHorSprite = null;
        trafficDiagSprite = null;
        tilesetSprite = null;
        citizenSprite = null;
        playerSprite = null;
        menuFontSprite = null;
        dialogFontSprite = null;
        cornerSprite = null;
        phoneFontSprite = null;
        softBaseImage = null;
        frameBottomImage = null;
        frameRightImage = null;
        frameLeftImage = null;
        titleImage = null;
        softExitImage = null;
        skylineImage = null;
        menuFontImage = null;
        dialogFontImage = null;
        joystickPadImage = null;
        joystickBorderImage = null;
        turnImage = null;
        gasImage = null;
        brakeImage = null;
        arrowVerImage = null;
        softBackImage = null;
        arrowHorImage = null;
        buttonNormalImage = null;
        softPauseImage = null;
        softMessageImage = null;
        endingImage = null;
        compassImage = null;
        carVerImage = null;
        carHorImage = null;
        carDiagImage = null;
        trafficVerImage = null;
        trafficHorImage = null;
        trafficDiagImage = null;
        tilesetImage = null;
        citizenImage = null;
        playerImage = null;
        cornerImage = null;
        horBorImage = null;
        horBarImage = null;
        verBarImage = null;
        agendaRightImage = null;
        agendaBottomImage = null;
        agendaLeftImage = null;
        markerInRightImage = null;
        markerInLeftImage = null;
        markerOutRightImage = null;
        markerOutLeftImage = null;
        paperRightImage = null;
        paperLeftImage = null;
        buttonSelectedImage = null;
        logoImage = null;
        assetsLoaded = false;
        if (GameScreen.gameState != 3) {
            GameScreen.resetCursor();
        }

        System.gc();
    }

    /**
     * Releases both text arrays so the next loadTextFile starts empty; loadTextFile itself calls
     * this when text is already loaded.
     */
    public static void clearTextData() {
        textLines = null;
        lineValues = null;
        System.gc();
    }

    /**
     * Position 0 is Spanish in both languageCodes and languagePrefixes, so text files are then
     * read with the ESP- prefix.
     */
    public static void selectSpanish() {
        languageIndex = 0;
    }

    /**
     * languageIndex 1 gives ENG-, while -1 falls back to position 0 and gives ESP-.
     */
    public static String getLanguagePrefix() {
        return languagePrefixes[languageIndex == -1 ? 0 : languageIndex];
    }

    /**
     * Reads text file fileIndex for the current language. The resource is / + prefix + menu for
     * index 0, or mission plus the index otherwise, with .txt; languageIndex 1 and fileIndex 3
     * give /ENG-mission3.txt. The file is UTF-8: its first line is the entry count, then each
     * entry is one text line, preceded in mission files by a line holding an integer stored in
     * lineValues.
     */
    public static void loadTextFile(int fileIndex) {
        if (textLines != null) {
            clearTextData();
        }
        InputStream inputStream;
        if (languageIndex == -1) {
            inputStream = SherlockHolmesMidlet.ms_vMIDlet.getClass().getResourceAsStream("/" + languagePrefixes[0] + (fileIndex == 0 ? resourceNames[0] : resourceNames[1] + fileIndex) + ".txt");
        } else {
            inputStream = SherlockHolmesMidlet.ms_vMIDlet.getClass().getResourceAsStream("/" + languagePrefixes[languageIndex] + (fileIndex == 0 ? resourceNames[0] : resourceNames[1] + fileIndex) + ".txt");
        }

        InputStreamReader inputStreamReader = null;

        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Any exception here, such as a count that does not parse or is negative, is caught
            // and leaves textLines null, which makes the method return below.
            int lineCount = Integer.parseInt(GameScene.readLine(inputStreamReader));
            textLines = new String[lineCount];
            if (fileIndex != 0) {
                lineValues = new int[lineCount];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (textLines == null) {
            return;
        }

        try {
            // Entries are read in order; an exception midway is logged and stops the loop, leaving
            // later entries null and later numbers 0.
            for (int i = 0; i < textLines.length; ++i) {
                if (fileIndex != 0) {
                    lineValues[i] = Integer.parseInt(GameScene.readLine(inputStreamReader));
                }

                textLines[i] = GameScene.readLine(inputStreamReader);
            }

            inputStreamReader.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the language part of the microedition.locale system property, cutting at the first -
     * or else the first _; en-US and pt_BR give en and pt, while a value with neither, such as es,
     * is stored whole. A missing property leaves locale unchanged.
     */
    public static void readLocale() {
        String locale = System.getProperty("microedition.locale");
        if (locale != null) {
            int separatorIndex = locale.indexOf('-');
            if (separatorIndex == -1) {
                separatorIndex = locale.indexOf('_');
            }

            int countrySeparatorIndex;
            if (separatorIndex != -1) {
                GameAssets.locale = locale.substring(0, separatorIndex);
                if ((countrySeparatorIndex = (locale = locale.substring(separatorIndex + 1)).indexOf('-')) == -1) {
                    countrySeparatorIndex = locale.indexOf('_');
                    if (countrySeparatorIndex != -1) {
                        locale.substring(0, countrySeparatorIndex);
                    }

                } else {
                    locale.substring(0, countrySeparatorIndex);
                }
            } else {
                GameAssets.locale = locale;
            }
        }
    }

    /**
     * Sets languageIndex to the first slot i whose languageCodes[languageIndices[i]] equals
     * locale, or leaves -1 when locale is null, empty or unmatched. With languageIndices {0, 1}
     * and locale en, the loop stops at i = 1. readLocale must have run first for locale to be set.
     */
    public static void matchLanguage() {
        languageIndex = -1;
        if (locale != null && !locale.equals("")) {
            for (int i = 0; i < languageIndices.length; ++i) {
                if (locale.equals(languageCodes[languageIndices[i]])) {
                    languageIndex = (byte) i;
                    return;
                }
            }

        }
    }

    /**
     * Positions 3 and 4 are the bn and ar entries of languageCodes and the BEN- and ARA- prefixes.
     */
    public static boolean isBengaliOrArabic() {
        return languageIndex == 4 || languageIndex == 3;
    }
}
