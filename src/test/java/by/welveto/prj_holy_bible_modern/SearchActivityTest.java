/*
 * Tests the search screen. Opened from a book list, it searches the whole testament; opened from
 * the reader, it searches one book. The tests cover query trimming and case-insensitive matching,
 * red marking of the match, and asynchronous loading that keeps the old results until the new ones
 * arrive. They also cover blank queries and the chain of close results from a reader opened by a
 * result, back through the search, to the reader that started it.
 */
package by.welveto.prj_holy_bible_modern;

import static by.welveto.prj_holy_bible_modern.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

  /**
   * Starting from a book list makes the search cover the whole testament.
   */
  private static SearchActivity searchFromBookList(int testamentButton) throws Exception {
    CtgrActivity books = books(testamentButton);
    click(books, R.id.btnSearch);
    return next(books, SearchActivity.class);
  }

  @Test
  public void enterSearchesTheTestamentIgnoringCaseAndMarksTheMatchInRed() throws Exception {
    SearchActivity search = searchFromBookList(R.id.btnOldT);
    assertEquals("Поиск по: Ветхий Завет", text(search, R.id.tvTitle));
    // The query is upper case with spaces around it, yet it matches lower-case and capitalised
    // text, so it is trimmed and compared without regard to case.
    type(search, R.id.eSearch, " СВЕТ ");
    pressEnter(search, R.id.eSearch);

    // Three verses match. Row 2, verse 1:5, starts with a capitalised match and is used for the
    // highlight check.
    assertEquals(3, list(search).getCount());
    assertEquals("Бытие 1:3 Бог сказал: «Пусть появится свет». И появился свет.",
        text(row(search, 0), R.id.btnVerse));
    assertTrue(text(row(search, 2), R.id.btnVerse).startsWith("Бытие 1:5 Свет Бог назвал днём"));
    Spanned shown = (Spanned) ((Button) row(search, 2).findViewById(R.id.btnVerse)).getText();
    // The first foreground span is pure red, 0xFFFF0000, and covers exactly the matched word in
    // the verse's own case.
    ForegroundColorSpan red = shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0];
    assertEquals(0xFFFF0000, red.getForegroundColor());
    assertEquals("Свет", shown.subSequence(shown.getSpanStart(red), shown.getSpanEnd(red)).toString());
  }

  @Test
  public void theShownResultsStayWholeWhileANewSearchRuns() throws Exception {
    SearchActivity search = searchFromBookList(R.id.btnOldT);
    type(search, R.id.eSearch, "свет");
    pressEnter(search, R.id.eSearch);
    ListView list = list(search);
    type(search, R.id.eSearch, "земл");
    // The button runs the same search as Enter, and no settle follows.
    search.findViewById(R.id.btnSearch).performClick();
    // The new results are found but not yet shown; the list may redraw the old ones meanwhile.
    assertEquals(3, list.getAdapter().getCount());
    assertTrue(text(list.getAdapter().getView(0, null, list), R.id.btnVerse).startsWith("Бытие 1:3 "));
    settle();
    // After settle, the 8 results for the new query replace the 3 old ones.
    assertEquals(8, list.getCount());
  }

  @Test
  public void blankQueryDoesNothing() throws Exception {
    SearchActivity search = searchFromBookList(R.id.btnOldT);
    // A query of only spaces trims to empty, so no adapter is ever set.
    type(search, R.id.eSearch, "   ");
    click(search, R.id.btnSearch);
    assertNull(list(search).getAdapter());
  }

  @Test
  public void searchFromTheReaderSearchesThatBookAndItsResultOpensTheVerse() throws Exception {
    ItemActivity reader = reader(R.id.btnOldT, 0);
    click(reader, R.id.btnSearch);
    // The reader starts search for a result using its own search request code.
    IntentForResult request = shadowOf(reader).getNextStartedActivityForResult();
    assertEquals(reader.REQUEST_CODE_SEARCH, request.requestCode);
    SearchActivity search = start(SearchActivity.class, request.intent);
    assertEquals("Поиск по: Бытие", text(search, R.id.tvTitle));
    // Ruth, Job and Jeremiah match too, but only Genesis is searched.
    type(search, R.id.eSearch, "земл");
    click(search, R.id.btnSearch);
    // Four Genesis verses match, with 1:2 at row 1 and 2:1 at row 3.
    assertEquals(4, list(search).getCount());
    assertTrue(text(row(search, 1), R.id.btnVerse).startsWith("Бытие 1:2 Земля была пустой"));
    assertTrue(text(row(search, 3), R.id.btnVerse)
        .startsWith("Бытие 2:1 Так были завершены небо и земля"));

    // Tapping a result starts a reader for a result with the search's item code. That reader
    // scrolls so the found verse, position 1, is the top row.
    click(row(search, 1), R.id.btnVerse);
    IntentForResult opened = shadowOf(search).getNextStartedActivityForResult();
    assertEquals(search.REQUEST_CODE_ITEMS, opened.requestCode);
    ItemActivity verse = start(ItemActivity.class, opened.intent);
    assertEquals("Бытие", text(verse, R.id.tvTitle));
    assertEquals(1, list(verse).getFirstVisiblePosition());

    // A reader opened from a result that searches again tells this search to close, and the
    // search tells the reader that opened it to close too.
    click(verse, R.id.btnSearch);
    // Results are delivered by hand through the shadows in chain order: first the new reader's
    // result to the search, then the search's result to the original reader.
    shadowOf(search).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(verse).getResultIntent());
    assertTrue(search.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
    shadowOf(reader).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    assertTrue(reader.isFinishing());
  }
}
