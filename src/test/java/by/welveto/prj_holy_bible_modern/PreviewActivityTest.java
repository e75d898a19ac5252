/*
 * Covers the start screen. On launch it fills the database: the testament, selection and book
 * tables get rows, while the verse and bookmark tables start empty. Its testament buttons open the
 * book list, two of its link buttons start view intents, and the ad banner in later screens
 * follows the network state. Each test sets that state on the shadow connectivity service before
 * starting the screen it checks.
 */
package by.welveto.prj_holy_bible_modern;

import static by.welveto.prj_holy_bible_modern.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.google.android.gms.ads.AdView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

  /**
   * DatabaseUtils counts the table's rows with a COUNT query.
   */
  private static long rows(SQLiteDatabase db, String table) {
    return DatabaseUtils.queryNumEntries(db, table);
  }

  /** The README's start command: the launcher opens the start screen, and it the book list. */
  @Test
  public void launcherOpensStartScreenThatCreatesTheDatabaseAndOpensTheOldTestament() throws Exception {
    // launch() also asserts that the launcher intent resolves to this start screen.
    PreviewActivity preview = launch();
    SQLiteDatabase db = preview.db;
    // After the first launch there are 2 testaments, 3 selections and 66 books, which the book
    // lists split into 39 and 27.
    assertEquals(2, rows(db, "ntd_modern_testament"));
    assertEquals(3, rows(db, "ntd_modern_selection"));
    assertEquals(66, rows(db, "ntd_modern_book"));
    assertEquals(0, rows(db, "ntd_modern_verse"));
    assertEquals(0, rows(db, "ntd_modern_bookmark"));

    click(preview, R.id.btnOldT);
    CtgrActivity books = next(preview, CtgrActivity.class);
    assertEquals("Ветхий Завет", text(books, R.id.tvTitle));
    assertEquals(39, list(books).getCount());
    assertEquals("Бытие", text(row(books, 0), R.id.btnBook));
    // The label shows the book's chapter count, which is 50 for Genesis.
    assertEquals("(Главы: 50)", text(row(books, 0), R.id.tvChapters));
  }

  @Test
  public void newTestamentListsItsTwentySevenBooks() throws Exception {
    ListView list = list(books(R.id.btnNewT));
    assertEquals(27, list.getCount());
    // getChildAt(0) is row 0 here because a freshly shown list starts at position 0.
    assertEquals("От Матфея", text(list.getChildAt(0), R.id.btnBook));
    assertEquals("(Главы: 28)", text(list.getChildAt(0), R.id.tvChapters));
  }

  @Test
  public void communityAndStoreButtonsOpenTheirLinksAndTheOthersDoNothing() throws Exception {
    PreviewActivity preview = launch();
    click(preview, R.id.btnVK);
    Intent community = shadowOf(preview).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, community.getAction());
    assertEquals("http://community.example/group", community.getDataString());

    click(preview, R.id.btnNS);
    Intent store = shadowOf(preview).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    // The store link uses the market scheme with the app's package id.
    assertEquals("market://details?id=by.welveto.prj_holy_bible_modern", store.getDataString());

    // btnTW and btnF start nothing, so nothing is queued after both clicks.
    click(preview, R.id.btnTW);
    click(preview, R.id.btnF);
    assertNull(shadowOf(preview).getNextStartedActivity());
  }

  @Test
  public void bannerIsShownOnlyWhileMobileOrWifiIsConnected() throws Exception {
    // With the network left as the test environment reports it, the banner container holds one ad
    // view.
    LinearLayout banner = books(R.id.btnOldT).findViewById(R.id.llAdmob);
    assertEquals(1, banner.getChildCount());
    assertTrue(banner.getChildAt(0) instanceof AdView);

    // With both mobile and wifi disconnected, the banner container stays empty.
    for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
      network(type, NetworkInfo.State.DISCONNECTED);
    }
    banner = books(R.id.btnOldT).findViewById(R.id.llAdmob);
    assertEquals(0, banner.getChildCount());
  }

  @Test
  public void aWifiOnlyDeviceWithoutMobileNetworkInfoShowsTheBannerInTheReaderAndItsSearch()
      throws Exception {
    // The mobile entry is removed entirely (null), as on a wifi-only device. The banner is still
    // added because wifi is connected.
    shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
    ItemActivity reader = reader(R.id.btnOldT, 0);
    assertEquals(1, ((LinearLayout) reader.findViewById(R.id.llAdmob)).getChildCount());
    click(reader, R.id.btnSearch);
    SearchActivity search = next(reader, SearchActivity.class);
    // The search screen started from the reader applies the same banner rule.
    assertEquals(1, ((LinearLayout) search.findViewById(R.id.llAdmob)).getChildCount());
  }

  private static ConnectivityManager connectivity() {
    return (ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  private static void network(int type, NetworkInfo.State state) {
    // The detailed state is looked up by the simple state's name (CONNECTED or DISCONNECTED), and
    // the info is built for the given type, with subtype 0, marked available.
    shadowOf(connectivity()).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
  }
}
