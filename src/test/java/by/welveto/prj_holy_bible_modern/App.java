package by.welveto.prj_holy_bible_modern;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Drives the app as a person does: from the launcher, screen by screen, through the app's own intents. */
final class App {

  private App() {
  }

  /** Starts the activity that the launcher intent resolves to, as the phone does. */
  static PreviewActivity launch() throws Exception {
    // Every AsyncTask's background work runs at once on the calling thread. Its result still waits
    // on the main looper until settle(), and the tests that check the old list in between rely on
    // that.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("by.welveto.prj_holy_bible_modern");
    // Fails if the launcher entry points at a screen other than PreviewActivity.
    assertEquals(PreviewActivity.class.getName(), launcher.getComponent().getClassName());
    return start(PreviewActivity.class, launcher);
  }

  static <T extends Activity> T start(Class<T> type, Intent intent) {
    // setup() runs the activity through create, start and resume. settle() then delivers what
    // those steps queued.
    T activity = Robolectric.buildActivity(type, intent).setup().get();
    settle();
    return activity;
  }

  /** Runs what the main thread has queued: AsyncTask results and layout passes. */
  static void settle() {
    shadowOf(Looper.getMainLooper()).runToEndOfTasks();
  }

  /** Opens the screen that the last startActivity of {@code from} asked for. */
  static <T extends Activity> T next(Activity from, Class<T> type) {
    // This takes the intent off the queue, so each started screen can be opened only once. With
    // none started it is null, and the next line throws.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return start(type, intent);
  }

  static CtgrActivity books(int testamentButton) throws Exception {
    PreviewActivity preview = launch();
    click(preview, testamentButton);
    return next(preview, CtgrActivity.class);
  }

  /** Opens the book in the given row of a testament's list. */
  static ItemActivity reader(int testamentButton, int bookRow) throws Exception {
    CtgrActivity books = books(testamentButton);
    click(row(books, bookRow), R.id.btnBook);
    return next(books, ItemActivity.class);
  }

  static void click(Activity activity, int id) {
    click(activity.getWindow().getDecorView(), id);
  }

  static void click(View parent, int id) {
    parent.findViewById(id).performClick();
    settle();
  }

  /**
   * Only sets the text. Nothing reacts until a key press or a click.
   */
  static void type(Activity activity, int id, String text) {
    ((TextView) activity.findViewById(id)).setText(text);
  }

  /** Presses Enter in the text field {@code id}, as the soft keyboard's action does. */
  static void pressEnter(Activity activity, int id) {
    activity.findViewById(id).dispatchKeyEvent(
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    settle();
  }

  static ListView list(Activity activity) {
    return activity.findViewById(R.id.item_list);
  }

  /** The shown row for list position {@code position}. */
  static View row(Activity activity, int position) {
    ListView list = list(activity);
    // getChildAt takes a child index, not a list position, and only rows laid out on screen exist;
    // others give null. With the first visible position 2, position 4 is child 2.
    return list.getChildAt(position - list.getFirstVisiblePosition());
  }

  static String text(Activity activity, int id) {
    return text(activity.getWindow().getDecorView(), id);
  }

  static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }
}
