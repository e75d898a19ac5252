/*
 * Runs the start screen. In onCreate it opens a local SQLite database through the inner helper,
 * which creates and seeds the tables when the file is new. It then logs every row of the book
 * table, loads two asset fonts and routes six buttons to one click handler. Two buttons start the
 * book-list screen, passing a title and a testament id of "1" or "2", which match the ids seeded
 * in the testament and book tables; two others open outside pages through VIEW intents. Because
 * the version stays 1 and onUpgrade does nothing, edits to the seed rows reach only a newly
 * created database.
 */
package by.welveto.prj_holy_bible_modern;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The activity is its own click listener, so a single onClick serves every button and tells them
 * apart by the pressed view's id.
 */
public class PreviewActivity extends Activity implements View.OnClickListener {
	// Logging
	final String LOG_TAG = "LogPreview";
	
	// DB
	DBHelper dbHelper;
	
	// Объект для обработки события - переход на окно списка книг
	Intent objBook;
	
	// Переменные для всех кнопок и объектов
	SQLiteDatabase db;
	/**
	 * Looked up and given this activity as listener in onCreate; btnTW and btnF have no case in
	 * onClick, so pressing them does nothing.
	 */
	Button btnOldT, btnNewT, btnVK, btnTW, btnF, btnNS;
	/**
	 * Only tvTitle and tvLogo are assigned in onCreate; the other three remain null.
	 */
	TextView tvTitle, tvElka, tvLogo, tvConnect, tv18;
	/**
	 * Both are loaded from assets in onCreate; only the first is applied, to the title and the two
	 * testament buttons.
	 */
	Typeface FontSlavanskay, FontVerdana;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base Activity.onCreate must run first, before any window or view work in this
		// method.
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature requested after content is
		// added makes the framework throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //убираем заголовок окна Android
		// Inflates the layout that the findViewById calls below search; without it every lookup
		// returns null.
		setContentView(R.layout.activity_preview);
		
		
		// Создадим объект для перехода, укажем какое нужно выполнить событие
		objBook = new Intent(this, CtgrActivity.class);
		
		// Создадим объект для работы с БД
		dbHelper = new DBHelper(this);
		
		// Подключимся к БД
		db = dbHelper.getWritableDatabase();
		
		// Проверим содержимое таблицы
	    Cursor c2 = db.query("ntd_modern_book", null, null, null, null, null, null);
	    
	    // getWritableDatabase above runs DBHelper.onCreate on first launch, so even on a fresh
	    // install this query sees the 66 seeded books; moveToFirst returns false only when the
	    // table has no rows.
	    if (c2.moveToFirst()) {
	      // Indices are resolved once, outside the loop; all five names match columns created for
	      // ntd_modern_book, and a missing name would give -1 and make the getters fail.
	      int idColIndex = c2.getColumnIndex("id");
	      int id_testamentColIndex = c2.getColumnIndex("id_testament");
	      int id_selectionColIndex = c2.getColumnIndex("id_selection");
	      int bookColIndex = c2.getColumnIndex("book");
	      int count_chapterColIndex = c2.getColumnIndex("count_chapter");
	      
	      // A do-while is used because moveToFirst has already placed the cursor on the first row;
	      // a plain while on moveToNext would skip that row.
	      do {
	        Log.d(LOG_TAG, "Id = " + c2.getInt(idColIndex) + ", id_testament = " + c2.getInt(id_testamentColIndex) +
	        				", id_selection = " + c2.getInt(id_selectionColIndex) + ", book = " + c2.getString(bookColIndex) +
	        				", count_chapter = " + c2.getInt(count_chapterColIndex));
	       } while (c2.moveToNext());
	    } else {
	      // Reached when the table is empty, for example if the seeding in DBHelper.onCreate
	      // inserted no rows.
	      Log.d(LOG_TAG, "0 rows");
	    }
	    // Closing the cursor frees its row window; db itself stays open until onDestroy closes the
	    // helper.
	    c2.close();
	    
		//Шрифты которые используем в проекте
	    FontSlavanskay = Typeface.createFromAsset(getAssets(), "fonts/FITAVJAZ.TTF");
	    // createFromAsset throws when the path is not found under assets, so both file names must
	    // match fonts packaged with the app.
	    FontVerdana = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
	    
	    // findViewById returns null when the layout has no view with that id, and the
	    // setOnClickListener calls below would then throw.
	    btnOldT = (Button) findViewById (R.id.btnOldT);
	    btnNewT = (Button) findViewById (R.id.btnNewT);
	    btnVK = (Button) findViewById (R.id.btnVK);
	    btnTW = (Button) findViewById (R.id.btnTW);
	    btnF = (Button) findViewById (R.id.btnF);
	    btnNS = (Button) findViewById (R.id.btnNS);
	    
	    // Registering the activity on all six buttons sends every press to onClick, which switches
	    // on the view id.
	    btnOldT.setOnClickListener(this);
	    btnNewT.setOnClickListener(this);
	    btnVK.setOnClickListener(this);
	    btnTW.setOnClickListener(this);
	    btnF.setOnClickListener(this);
	    btnNS.setOnClickListener(this);
	    
	    tvTitle = (TextView) findViewById(R.id.tvTitle);
	    tvLogo = (TextView) findViewById(R.id.tvLogo);
	    
	    // Applied after the fonts are loaded above; a null Typeface here would fall back to the
	    // default font.
	    tvTitle.setTypeface(FontSlavanskay);
	    
	    btnOldT.setTypeface(FontSlavanskay);
	    btnNewT.setTypeface(FontSlavanskay);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the database before the base class tears the activity down; db must not be used
		// after this call.
		dbHelper.close();
		super.onDestroy();
	}

	public void onClick(View v) {
		// Case labels on R.id fields need compile-time constants, which these are in an
		// application module. Ids without a case fall to default.
		switch (v.getId()) {
			case R.id.btnOldT: // Если нажата кнопка "Ветхий Завет"
				// putExtra replaces any earlier value under the same key, so the reused objBook
				// carries this button's title even after the other button was pressed.
				objBook.putExtra("title", "\u0412\u0435\u0442\u0445\u0438\u0439 \u0417\u0430\u0432\u0435\u0442"); 	// в заголовок списка книг
				// Sent as a String, not an int, so the receiving screen must read it with
				// getStringExtra; "1" matches testament row 1 and books 1 to 39.
				objBook.putExtra("id_testament", "1"); 		// объект Intent, значение id_testament
				startActivity(objBook);						// переход на другой экран
				break;
			case R.id.btnNewT: // Если нажата кнопка "Новый Завет"
				objBook.putExtra("title", "\u041d\u043e\u0432\u044b\u0439 \u0417\u0430\u0432\u0435\u0442");	// в заголовок списка книг
				// "2" matches testament row 2 and the books with ids 40 to 66.
				objBook.putExtra("id_testament", "2"); 		// объект Intent, значение id_testament
				startActivity(objBook);						// переход на другой экран
				break;
			case R.id.btnVK://Открыть группу Вконтакте
				// The VIEW action with an http URI is handled by whatever app claims that scheme
				// on the device, usually a browser.
				Intent intent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("http://community.example/group"));
					startActivity(intent);
				break;
			case R.id.btnNS://Переход на страницу приложения в Play Market
					// This app's own package name is used, so the store opens the listing for the
					// app that is running.
					String appPackageName = getPackageName();
					// The market: scheme works only when a store app is installed that handles it.
					// Otherwise the store's web page is opened instead.
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
					// NO_HISTORY drops the store screen from the back stack once the user leaves
					// it; NEW_DOCUMENT with MULTIPLE_TASK starts it as a separate task rather than
					// on top of this one.
					marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_DOCUMENT|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					// startActivity throws ActivityNotFoundException when nothing handles the
					// market scheme; the fallback https URL carries the same id parameter, so it
					// opens the same listing.
					try {
						startActivity(marketIntent);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					}
				break;
			// Any other clicked view, including btnTW and btnF, ends here with no action.
			default:
				break;
		}
	}
	
	/**
	 * Non-static inner class, so each instance holds a reference to the activity that created it;
	 * it manages the database file dbBibleModern at schema version 1.
	 */
	class DBHelper extends SQLiteOpenHelper {
		/**
		 * A null cursor factory selects the default one; the version passed here decides whether
		 * opening the database runs onCreate, onUpgrade or neither.
		 */
		public DBHelper(Context context) {
			// конструктор суперкласса
			super(context, "dbBibleModern", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(LOG_TAG, "--- onCreate database: " + "dbBibleModern" + " ---");
			// Создаём таблицу "ntd_modern_testament" (заветы)
			Log.d(LOG_TAG, "--- onCreate table: ntd_modern_testament ---");
			// Ids are given explicitly so that the testament id sent by the start-screen buttons,
			// 1 or 2, names these two rows.
			db.execSQL("CREATE TABLE ntd_modern_testament (id integer primary key,testament text);");
			Log.d(LOG_TAG, "--- Insert in table: ntd_modern_testament ---");
			db.execSQL("INSERT INTO ntd_modern_testament (id, testament) VALUES "
						+ "(1, '\u0412\u0435\u0442\u0445\u0438\u0439 \u0417\u0430\u0432\u0435\u0442');");
			db.execSQL("INSERT INTO ntd_modern_testament (id, testament) VALUES "
						+ "(2, '\u041d\u043e\u0432\u044b\u0439 \u0417\u0430\u0432\u0435\u0442');");
			
			// Создаём таблицу "ntd_modern_selection" 
			Log.d(LOG_TAG, "--- onCreate table: ntd_modern_selection ---");
			// The three ids created here, 1 to 3, are the values used in the id_selection column
			// of every book row.
			db.execSQL("CREATE TABLE ntd_modern_selection (id integer primary key,selection text);");
			Log.d(LOG_TAG, "--- Insert in table: ntd_modern_selection ---");
			db.execSQL("INSERT INTO ntd_modern_selection (id, selection) VALUES "
					+ "(1, 'Исторические');");
			db.execSQL("INSERT INTO ntd_modern_selection (id, selection) VALUES "
					+ "(2, 'Поучительные');");
			db.execSQL("INSERT INTO ntd_modern_selection (id, selection) VALUES "
					+ "(3, 'Пророческие');");
			
			// Создаём таблицу "ntd_modern_book"
			Log.d(LOG_TAG, "--- onCreate table: ntd_modern_book ---");
			// id_testament and id_selection hold ids from the two tables above but declare no
			// foreign key, so nothing checks them; link is seeded as an empty string for every
			// book.
			db.execSQL("CREATE TABLE ntd_modern_book (id integer primary key,"
					+ "id_testament integer,id_selection integer,book text,link text,count_chapter integer);");
			// добавляем записи
			Log.d(LOG_TAG, "--- Insert in table: ntd_modern_book ---");
			// Books go in by testament, then by selection: ids 1 to 17 are testament 1 selection
			// 1, 18 to 22 selection 2, 23 to 39 selection 3; 40 to 44, 45 to 65 and 66 repeat this
			// for testament 2.
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(1, 1, 1, 'Бытие', '', 50);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(2, 1, 1, 'Исход', '', 40);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(3, 1, 1, 'Левит', '', 27);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(4, 1, 1, 'Числа', '', 36);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(5, 1, 1, 'Второзаконие', '', 34);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(6, 1, 1, 'Иисус Навин', '', 24);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(7, 1, 1, 'Книга Судей', '', 21);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(8, 1, 1, 'Руфь', '', 4);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(9, 1, 1, '1-я Царств', '', 31);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(10, 1, 1, '2-я Царств', '', 24);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(11, 1, 1, '3-я Царств', '', 22);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(12, 1, 1, '4-я Царств', '', 25);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(13, 1, 1, '1-я Паралипоменон', '', 29);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(14, 1, 1, '2-я Паралипоменон', '', 36);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(15, 1, 1, 'Ездра', '', 10);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(16, 1, 1, 'Неемия', '', 13);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(17, 1, 1, 'Есфирь', '', 10);");
			
			// Selection 2 of testament 1 starts here and runs to id 22.
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(18, 1, 2, 'Иов', '', 42);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(19, 1, 2, 'Псалтирь', '', 150);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(20, 1, 2, 'Притчи', '', 31);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(21, 1, 2, 'Екклесиаст', '', 12);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(22, 1, 2, 'Песни Песней', '', 8);");
			
			// Selection 3 of testament 1 starts here and runs to id 39, the last book sent for
			// testament id "1".
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(23, 1, 3, 'Исаия', '', 66);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(24, 1, 3, 'Иеремия', '', 52);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(25, 1, 3, 'Плач Иеремии', '', 5);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(26, 1, 3, 'Иезекииль', '', 48);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(27, 1, 3, 'Даниил', '', 12);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(28, 1, 3, 'Осия', '', 14);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(29, 1, 3, 'Иоиль', '', 3);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(30, 1, 3, 'Амос', '', 9);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(31, 1, 3, 'Авдий', '', 1);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(32, 1, 3, 'Иона', '', 4);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(33, 1, 3, 'Михей', '', 7);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(34, 1, 3, 'Наум', '', 3);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(35, 1, 3, 'Аввакум', '', 3);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(36, 1, 3, 'Софония', '', 3);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(37, 1, 3, 'Аггей', '', 2);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(38, 1, 3, 'Захария', '', 14);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(39, 1, 3, 'Малахия', '', 4);");
			
			// From here on id_testament is 2, the value the second testament button sends; ids
			// continue unbroken from 39.
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(40, 2, 1, 'От Матфея', '', 28);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(41, 2, 1, 'От Марка', '', 16);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(42, 2, 1, 'От Луки', '', 24);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(43, 2, 1, 'От Иоанна', '', 21);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(44, 2, 1, 'Деяния', '', 28);");
			
			// Selection 2 of testament 2 starts here and runs to id 65.
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(45, 2, 2, 'Иакова', '', 5);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(46, 2, 2, '1-е Петра', '', 5);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(47, 2, 2, '2-е Петра', '', 3);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(48, 2, 2, '1-е Иоанна', '', 5);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(49, 2, 2, '2-е Иоанна', '', 1);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(50, 2, 2, '3-е Иоанна', '', 1);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(51, 2, 2, 'Иуды', '', 1);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(52, 2, 2, 'К Римлянам', '', 16);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(53, 2, 2, '1-е Коринфянам', '', 16);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(54, 2, 2, '2-е Коринфянам', '', 13);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(55, 2, 2, 'К Галатам', '', 6);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(56, 2, 2, 'К Ефесянам', '', 6);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(57, 2, 2, 'К Филиппийцам', '', 4);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(58, 2, 2, 'К Колоссянам', '', 4);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(59, 2, 2, '1-е Фессалоникийцам', '', 5);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(60, 2, 2, '2-е Фессалоникийцам', '', 3);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(61, 2, 2, '1-е Тимофею', '', 6);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(62, 2, 2, '2-е Тимофею', '', 4);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(63, 2, 2, 'К Титу', '', 3);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(64, 2, 2, 'К Филимону', '', 1);");
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(65, 2, 2, 'К Евреям', '', 13);");
			
			// The single selection-3 book of testament 2 and the last seeded row, so the table
			// holds 66 books in all.
			db.execSQL("INSERT INTO ntd_modern_book (id, id_testament, id_selection,"
					+ " book, link, count_chapter) VALUES "
					+ "(66, 2, 3, 'Откровение', '', 22);");
			
			// Создаём таблицу "ntd_modern_verse" 
			Log.d(LOG_TAG, "--- onCreate table: ntd_modern_verse ---");
			// Created empty; with autoincrement SQLite does not reuse the ids of deleted rows. A
			// verse is tied to its book by id_book and placed by num_chapter and num_verse.
			db.execSQL("CREATE TABLE ntd_modern_verse (id integer primary key autoincrement,"
					+ "id_book integer,num_chapter integer,num_verse integer,verse text CHARSET cp1251);");
			
			// Создаём таблицу "ntd_modern_bookmark" 
			Log.d(LOG_TAG, "--- onCreate table: ntd_modern_bookmark ---");
			// Also created empty; a bookmark points to a verse through the same id_book,
			// num_chapter and num_verse triple, not through the verse row id.
			db.execSQL("CREATE TABLE ntd_modern_bookmark (id integer primary key autoincrement,"
							+ "title_bookmark text CHARSET cp1251,id_book integer,num_chapter integer,num_verse integer);");
			
		}		

		/**
		 * Runs only when a version above 1 is passed to the constructor; as written it changes
		 * nothing, so existing tables and rows stay as they are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
