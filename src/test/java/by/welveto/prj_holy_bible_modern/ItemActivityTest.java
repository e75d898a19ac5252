/*
 * Exercises the reader screen opened on Genesis through the App helpers. The tests cover title and
 * chapter display, bold verse numbers, the limits of chapter navigation, asynchronous chapter
 * loading, and the text size bounds and their persistence. They also cover verse selection, the
 * copy, send and save actions that depend on it, and volume-key scrolling. Rows are reached
 * through row(), so off-screen rows are first scrolled into view with setSelection and settle.
 * Most steps settle after a click so queued results and layout run before any assertion; direct
 * performClick calls skip that to observe the state in between.
 */
package by.welveto.prj_holy_bible_modern;

import static by.welveto.prj_holy_bible_modern.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {

  /**
   * Verse 1 of Genesis 1 as displayed; the clipboard and SMS expectations prefix it with "Бытие
   * 1:1 ".
   */
  private static final String GENESIS_1_1 = "В самом начале Бог создал небо и землю.";

  /**
   * The row must already be drawn, because row() maps the position to a visible child.
   */
  private static Button verse(ItemActivity reader, int position) {
    return row(reader, position).findViewById(R.id.btnVerse);
  }

  private static void tapVerse(ItemActivity reader, int position) {
    click(row(reader, position), R.id.btnVerse);
  }

  /**
   * Copy, Send and Save share one enabled state, which follows whether any verse is selected.
   */
  private static void assertActions(ItemActivity reader, boolean enabled) {
    for (int id : new int[] {R.id.btnCopy, R.id.btnSend, R.id.btnSave}) {
      assertEquals(enabled, reader.findViewById(id).isEnabled());
    }
  }

  @Test
  public void openingABookShowsChapterOneWithBoldVerseNumbers() throws Exception {
    ItemActivity reader = reader(R.id.btnOldT, 0);
    assertEquals("Бытие", text(reader, R.id.tvTitle));
    assertEquals("50", text(reader, R.id.tvMaxPage));
    assertEquals("1", text(reader, R.id.ePage));
    // One list row per verse: chapter 1 has 10.
    assertEquals(10, list(reader).getCount());

    Spanned shown = (Spanned) verse(reader, 0).getText();
    assertEquals("1 " + GENESIS_1_1, shown.toString());
    // Only the verse number, from index 0 to 1, is bold; the space and the verse text after it
    // keep normal style.
    StyleSpan bold = shown.getSpans(0, shown.length(), StyleSpan.class)[0];
    assertEquals(Typeface.BOLD, bold.getStyle());
    assertEquals(0, shown.getSpanStart(bold));
    assertEquals(1, shown.getSpanEnd(bold));
  }

  @Test
  public void chaptersChangeByButtonsAndTypedNumberWithinTheBook() throws Exception {
    ItemActivity reader = reader(R.id.btnOldT, 0);
    click(reader, R.id.btnPageNext);
    assertEquals("2", text(reader, R.id.ePage));
    assertEquals("1 Так были завершены небо и земля со всем, что их наполняет.",
        verse(reader, 0).getText().toString());
    click(reader, R.id.btnPageBack);
    assertEquals("1", text(reader, R.id.ePage));
    assertEquals(10, list(reader).getCount());
    // Back on chapter 1 is ignored, so the page stays at 1.
    click(reader, R.id.btnPageBack);
    assertEquals("1", text(reader, R.id.ePage));

    // A typed number plus Enter jumps straight to that chapter. Chapter 50 is within the book's
    // count but shows no rows, and Next on the last chapter keeps 50.
    type(reader, R.id.ePage, "50");
    pressEnter(reader, R.id.ePage);
    assertEquals("50", text(reader, R.id.ePage));
    assertEquals(0, list(reader).getCount());
    click(reader, R.id.btnPageNext);
    assertEquals("50", text(reader, R.id.ePage));

    // An empty field is ignored both on Enter and on Back, and the field goes back to showing the
    // current chapter, 50.
    type(reader, R.id.ePage, "");
    pressEnter(reader, R.id.ePage);
    assertEquals("50", text(reader, R.id.ePage));
    type(reader, R.id.ePage, "");
    click(reader, R.id.btnPageBack);
    assertEquals("50", text(reader, R.id.ePage));
  }

  @Test
  public void theShownChapterStaysWholeWhileTheNextOneLoads() throws Exception {
    ItemActivity reader = reader(R.id.btnOldT, 0);
    ListView list = list(reader);
    // No settle here. launch() made AsyncTask background work run inline, so only the hand-off to
    // the main thread is pending.
    reader.findViewById(R.id.btnPageNext).performClick();
    // Chapter 2 is read but not yet handed to the list, which may redraw chapter 1 meanwhile.
    assertEquals(10, list.getAdapter().getCount());
    // Building row 9 from the adapter still yields verse 10, so the old chapter's data is kept
    // until the new one is posted.
    assertTrue(text(list.getAdapter().getView(9, null, list), R.id.btnVerse).startsWith("10 "));
    settle();
    // Once the queue runs, chapter 2's three verses replace the ten.
    assertEquals(3, list.getCount());
  }

  @Test
  public void textSizeStaysWithinSixteenToThirtyAndIsKeptForTheNextOpen() throws Exception {
    ItemActivity reader = reader(R.id.btnOldT, 0);
    assertEquals("16", text(reader, R.id.tvSize));
    // 16 is the floor, so decrementing there keeps 16. Fifteen increments would reach 31, but the
    // size stops at 30.
    click(reader, R.id.btnDec);
    assertEquals("16", text(reader, R.id.tvSize));
    for (int i = 0; i < 15; i++) {
      click(reader, R.id.btnInc);
    }
    assertEquals("30", text(reader, R.id.tvSize));
    click(reader, R.id.btnDec);
    assertEquals("29", text(reader, R.id.tvSize));
    // The size is applied in sp: 29 sp converted with the display metrics must equal the verse
    // button's pixel text size.
    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 29,
        reader.getResources().getDisplayMetrics());
    assertEquals(px, verse(reader, 0).getTextSize(), 0.01);
    // The size is stored under saved_size_text in the app preferences, and the next reader opened
    // reads it back.
    assertEquals(29, reader.getSharedPreferences(ItemActivity.APP_PREFERENCES, Context.MODE_PRIVATE)
        .getInt("saved_size_text", 0));

    ItemActivity again = reader(R.id.btnOldT, 0);
    assertEquals("29", text(again, R.id.tvSize));
  }

  @Test
  public void tappingVersesTogglesSelectionAndTheActionButtons() throws Exception {
    ItemActivity reader = reader(R.id.btnOldT, 0);
    assertActions(reader, false);
    tapVerse(reader, 0);
    // A selected verse gets an opaque white ColorDrawable background.
    assertEquals(0xFFFFFFFF, ((ColorDrawable) verse(reader, 0).getBackground()).getColor());
    assertActions(reader, true);
    // Selection is tracked per verse. With verse 2 still selected, dropping verse 1 leaves the
    // actions enabled; they switch off only when the last selection goes.
    tapVerse(reader, 1);
    tapVerse(reader, 0);
    assertActions(reader, true);
    tapVerse(reader, 1);
    assertFalse(verse(reader, 1).getBackground() instanceof ColorDrawable);
    assertActions(reader, false);
  }

  @Test
  public void copyPutsSelectedVersesOnTheClipboardInListOrder() throws Exception {
    ItemActivity reader = reader(R.id.btnOldT, 0);
    // Verses are tapped in reverse order to show that the copy follows list order. Scrolling to
    // position 2 first shows that copying keeps the scroll position.
    tapVerse(reader, 1);
    tapVerse(reader, 0);
    list(reader).setSelection(2);
    settle();
    reader.findViewById(R.id.btnCopy).performClick();
    // The hint is read before settle; the work that copy queues clears it once the looper runs.
    assertEquals("Скопировано", text(reader, R.id.tvHint));
    settle();
    assertEquals("", text(reader, R.id.tvHint));
    ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
    // Each selected verse becomes one line of the form book chapter:verse followed by the text,
    // and every line ends with a newline, the last included.
    assertEquals("Бытие 1:1 " + GENESIS_1_1 + "\nБытие 1:2 Земля была пустой и бесформенной,"
        + " над бездной лежала тьма, а Дух Божий парил над водами.\n",
        clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    // Copying clears the selection, which disables the actions again.
    assertActions(reader, false);
    assertEquals(2, list(reader).getFirstVisiblePosition());
  }

  @Test
  public void sendOpensSmsWithTheSameMessage() throws Exception {
    ItemActivity reader = reader(R.id.btnOldT, 0);
    tapVerse(reader, 0);
    click(reader, R.id.btnSend);
    Intent sms = shadowOf(reader).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, sms.getAction());
    assertEquals("sms:", sms.getDataString());
    // The SMS body uses the same line format as the copied text.
    assertEquals("Бытие 1:1 " + GENESIS_1_1 + "\n", sms.getStringExtra("sms_body"));
  }

  @Test
  public void saveBookmarksTheFirstSelectedVerse() throws Exception {
    ItemActivity reader = reader(R.id.btnOldT, 0);
    // Positions 2 then 1 are tapped. The saved bookmark is verse 2, the earlier one in list order,
    // with book id 1 and chapter 1.
    tapVerse(reader, 2);
    tapVerse(reader, 1);
    reader.findViewById(R.id.btnSave).performClick();
    assertEquals("Закладка добавлена", text(reader, R.id.tvHint));
    Cursor c = reader.db.rawQuery(
        "SELECT title_bookmark, id_book, num_chapter, num_verse FROM ntd_modern_bookmark", null);
    assertEquals(1, c.getCount());
    c.moveToFirst();
    assertEquals("Бытие 1:2", c.getString(0));
    assertEquals(1, c.getInt(1));
    assertEquals(1, c.getInt(2));
    assertEquals(2, c.getInt(3));
    c.close();
  }

  @Test
  public void volumeKeysScrollTheChapterAndAreConsumed() throws Exception {
    ItemActivity reader = reader(R.id.btnOldT, 0);
    // onKeyDown is called directly with a null event; true means the key is consumed. Trace:
    // volume down moves the top row from 0 to 1, then from 1 to 3. After key up, four volume-up
    // presses give 2, 1, 0 and stay at 0, and a later volume down goes from 0 to 2.
    assertTrue(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
    settle();
    assertEquals(1, list(reader).getFirstVisiblePosition());
    reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
    settle();
    assertEquals(3, list(reader).getFirstVisiblePosition());
    assertTrue(reader.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, null));
    for (int top : new int[] {2, 1, 0, 0}) {
      assertTrue(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
      settle();
      assertEquals(top, list(reader).getFirstVisiblePosition());
    }
    reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
    settle();
    assertEquals(2, list(reader).getFirstVisiblePosition());
  }
}
