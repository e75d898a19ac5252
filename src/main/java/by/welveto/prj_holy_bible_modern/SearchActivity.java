/*
 * Lets the user search verse text in one testament, one book or all books, and jump to a verse
 * that matches. onCreate opens the book database and wires up the Enter key and the search button.
 * Each of these trims and lower-cases the query into aSearch and starts a LoadSearch task. That
 * task reads book rows from ntd_modern_book and parses each chapter's XML resource on a background
 * thread, collecting matching verses into data. onPostExecute binds those rows to the list; each
 * row becomes a highlighted button that opens ItemActivity.
 */
package by.welveto.prj_holy_bible_modern;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchActivity extends Activity implements OnClickListener {

	/**
	 * Request code passed to startActivityForResult when opening ItemActivity, and matched again
	 * in onActivityResult.
	 */
	final int REQUEST_CODE_ITEMS = 3;
	final String LOG_TAG = "LogSearch";
	DBHelper dbHelper;
	SQLiteDatabase db;
	Typeface FontVerdana, FontSlavanskay;
	TextView tvTitle;
	Intent objSearch, objItems;
	/**
	 * idTestament is checked before idBook in doInBackground, and an empty string for both means
	 * all books. aSearch always holds the query already trimmed and lower-cased.
	 */
	String idTestament, idBook, aSearch;
	EditText eSearch;
	Button btnSearch;
	ListView lvSearch;
	/**
	 * First visible row index, kept current by the scroll listener and restored with setSelection
	 * after each new result list is bound, so a new search starts at the old scroll offset.
	 */
	int tPos = 0;
	/**
	 * Result rows, each a map keyed by the ITEM_ constants; doInBackground replaces it with each
	 * search and the adapter reads it.
	 */
	ArrayList<Map<String, Object>> data;
	/**
	 * Map keys for a result row; the same strings serve as the Intent extra names sent to
	 * ItemActivity.
	 */
	private static final String ITEM_ID_BOOK = "id_book";
	private static final String ITEM_BOOK = "book";
	private static final String ITEM_COUNT_CHAPTER = "count_chapter";
	private static final String ITEM_NUM_CHAPTER = "num_chapter";
	private static final String ITEM_NUM_VERSE = "num_verse";
	private static final String ITEM_VERSE = "verse";
	private ProgressDialog pDialog;
	// AdMob
	private AdView adView;
	private AdRequest adRequest;
	// Работа с баннером
	private LinearLayout llAdmob;
	NetworkInfo iMob, iWiFi;
	ConnectivityManager connManager;
	/**
	 * Set once the banner is added, so showAdNS never adds adView to llAdmob a second time.
	 */
	Boolean iBannerFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		// убираем действие клавиатуры
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// data base
		dbHelper = new DBHelper(this);
		// AdMob
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.BANNER);
		llAdmob = (LinearLayout) findViewById(R.id.llAdmob);
		connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Needs only llAdmob and connManager, which are assigned just above, so it can run before
		// the remaining view lookups.
		showAdNS();
		// Назначаем шрифт заголовка
		FontSlavanskay = Typeface.createFromAsset(getAssets(), "fonts/FITAVJAZ.TTF");
		// Назначаем шрифт
		FontVerdana = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
		// Заголовок
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setTypeface(FontSlavanskay);
		// Окружение
		objSearch = getIntent();
		// The title, id_testament and id_book extras come from the launching Intent;
		// doInBackground calls equals on idTestament and idBook, so both must be non-null.
		tvTitle.setText("Поиск по: " + objSearch.getStringExtra("title"));
		idTestament = objSearch.getStringExtra("id_testament");
		idBook = objSearch.getStringExtra("id_book");
		// Начало поиска
		eSearch = (EditText)findViewById(R.id.eSearch);
		// Назначаем шрифт
		eSearch.setTypeface(FontVerdana);		
	    eSearch.setOnKeyListener(new OnKeyListener() {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            // If the event is a key-down event on the "enter" button with non-empty input
	            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
	                (keyCode == KeyEvent.KEYCODE_ENTER) &&
	                eSearch.getText().toString().trim().length() > 0) {
    				// Same trimming and lower-casing as the button path in onClick, so both
    				// triggers search identically; returning true keeps the event from the field's
    				// own Enter handling.
    				aSearch = eSearch.getText().toString().trim().toLowerCase();
            		nsHideKeybord();
            		new LoadSearch().execute();
	                return true;
	            }
	            // Other keys, and Enter on blank input, fall through to the EditText's normal
	            // handling.
	            return false;
	        }
	    });
		btnSearch = (Button)findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		lvSearch = (ListView)findViewById(R.id.item_list);
		lvSearch.setOnScrollListener(new OnScrollListener() {
			  @Override
			  public void onScrollStateChanged(AbsListView view, int scrollState) {
			    Log.d(LOG_TAG, "scrollState = " + scrollState);					    
			  }

			  @Override
			  public void onScroll(AbsListView view, int firstVisibleItem,
			      int visibleItemCount, int totalItemCount) {
			    Log.d(LOG_TAG, "scroll: firstVisibleItem = " + firstVisibleItem +
			        ", visibleItemCount" + visibleItemCount + ", totalItemCount" + totalItemCount);
			    // Only the first visible index is kept; the other values are just logged.
			    tPos = firstVisibleItem;
			  }
			});		
		// Окружение
		objItems = new Intent(SearchActivity.this, ItemActivity.class);
		// открываем подключение
		db = dbHelper.getWritableDatabase();
		data = new ArrayList<Map<String, Object>>();
	}

		/**
		 * Called only from onCreate, so if no network is connected at that moment no banner is
		 * shown for this activity instance.
		 */
		protected void showAdNS() {
			iMob = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			iWiFi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Ads are shown only when mobile or Wi-Fi is connected. Either NetworkInfo is null on
			// devices without that radio, and that radio counts as not connected.
			if((iMob != null && iMob.isConnected()) || (iWiFi != null && iWiFi.isConnected()))
				// Проверка флага до показа AdMob
				if (!iBannerFlag) {
					// Запускаем AdMob
					llAdmob.addView(adView);
					// The emulator is registered as a test device, so requests made from it get
					// test ads.
					adRequest = new AdRequest.Builder()
					  .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					  .build();
					adView.loadAd(adRequest);
					// Устанавливаем параметр показа AdMob
					iBannerFlag = true;
				}
		}

		/**
		 * Hides the soft keyboard using the decor view's window token; both search triggers call
		 * it before starting LoadSearch.
		 */
		public void nsHideKeybord() {
			// Прячем клаву
			if (SearchActivity.this != null) {
				if (SearchActivity.this.getWindow() != null) {
					if (SearchActivity.this.getWindow().getDecorView() != null) {
						InputMethodManager imm = (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(SearchActivity.this.getWindow().getDecorView().getWindowToken(), 0);
				    }
			    }
		    }
		}		

		@Override
		public void onPause() {
			// The banner is paused before the superclass call and resumed after it in onResume, so
			// it is inactive while the activity is not in the foreground.
			adView.pause();
			super.onPause();
		}
		
		@Override
		public void onResume() {
			super.onResume();
			adView.resume();
		}

		/** Called before the activity is destroyed. */
		@Override
		public void onDestroy() {
			// Closing the helper also closes db, which was opened in onCreate.
			adView.destroy();
			dbHelper.close();
			super.onDestroy();
		}
	// Поиск
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btnSearch:
			// Blank or whitespace-only input starts no search.
			if(eSearch.getText().toString().trim().length() > 0) {
				aSearch = eSearch.getText().toString().trim().toLowerCase();
        		nsHideKeybord();
        		new LoadSearch().execute();
			}
			break;
		}		
	}
	// Закрытие списка при обратном вызове главного приложения
	protected void onActivityResult(int requestCode, int resultCode, 
			Intent Data) {		  
		// Only a RESULT_OK reply to REQUEST_CODE_ITEMS is handled; if its close_for_search extra
		// parses to 1, this activity finishes too.
		if (resultCode == RESULT_OK) {			   
			switch (requestCode) {
				case REQUEST_CODE_ITEMS:			  
					if (Integer.valueOf(Data.getStringExtra("close_for_search")) == 1) {
						finish();					
					}
					break;
			}			
		}
	}	

	/**
	 * Runs one search: onPreExecute shows a blocking dialog, doInBackground fills data, and
	 * onPostExecute binds it to the list. The String type parameters are unused; execute is called
	 * with no arguments and the result is always null.
	 */
	class LoadSearch extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread
		 * Show Progress Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the user can't interact until onPostExecute dismisses it.
			pDialog = new ProgressDialog(SearchActivity.this);
			pDialog.setMessage("Поиск...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Поиск строки в стихах всех глав выбранных книг
		 * */
		@Override
		protected String doInBackground(String... args) {
    		// A new list, so the adapter on screen keeps its rows until onPostExecute replaces it
    		data = new ArrayList<Map<String, Object>>();
			// делаем запрос всех книг для заданного Testament
			Log.d(LOG_TAG, "--- Get books for id_testament: ntd_modern_book  ---");
			// Default is all books; a non-empty idTestament narrows the query to that testament,
			// otherwise a non-empty idBook narrows it to one book. The id is bound as a ?
			// argument, not concatenated into the SQL.
			String sqlText = "SELECT b.* FROM ntd_modern_book b ORDER BY id";
			String[] sqlArgs = null;
			if(!idTestament.equals("")) {
				sqlText = "SELECT b.* FROM ntd_modern_book b WHERE b.id_testament=? ORDER BY id";
				sqlArgs = new String[] {idTestament};
			} else if(!idBook.equals("")) {
				sqlText = "SELECT b.* FROM ntd_modern_book b WHERE b.id=? ORDER BY id";
				sqlArgs = new String[] {idBook};
			}
			Log.d(LOG_TAG, "--- Build SQL: " + sqlText);
			Cursor c = db.rawQuery(sqlText, sqlArgs);			
			// Разбираем результат SQL
			if (c.moveToFirst()) {		
				// Column indexes are looked up once per query and reused for every book row.
				int id_bookColIndex = c.getColumnIndex("id");
				int bookColIndex = c.getColumnIndex("book");
				int count_chapterColIndex = c.getColumnIndex("count_chapter");
				// For each book, chapters 1 through count_chapter are parsed; for example, a book
				// with id 5 and 3 chapters reads bmodern_5_1, bmodern_5_2 and bmodern_5_3.
				do {
					// Получение текста
					for (int t = 1; t <= c.getInt(count_chapterColIndex); t++) {
						try {
							XmlResourceParser xpp = prepareXpp(c.getInt(id_bookColIndex), t);
							// text holds the latest TEXT event and is copied into an arrAll slot
							// when the matching end tag closes; the slots are not reset between
							// verses, so a verse missing a child tag keeps the previous verse's
							// value.
							String text = null;
							// Массив для хранения данных IO
							String arrAll[] = {null, null, null, null, null};
							// Pull loop: handle the current event, then xpp.next advances to the
							// next one, until END_DOCUMENT.
							while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
								switch (xpp.getEventType()) {
								// начало документа									
								case XmlPullParser.START_DOCUMENT:
									break;									
								// начало тэга
								case XmlPullParser.START_TAG:
									break;									
								// конец тэга
								case XmlPullParser.END_TAG:
									if (xpp.getName().equals("id")) 
										arrAll[0] = text;
									if (xpp.getName().equals("id_book")) 
										arrAll[1] = text;
									if (xpp.getName().equals("num_chapter")) 
										arrAll[2] = text;
									if (xpp.getName().equals("num_verse")) 
										arrAll[3] = text;
									if (xpp.getName().equals("text_verse")) 
										arrAll[4] = text;
									// закрывающий тэг стиха: проверка на совпадение с искомой строкой
									if (xpp.getName().equals("verse")) {
										Log.d(LOG_TAG, "DATA: "+arrAll[0]+","+arrAll[1]+","+arrAll[2]+","+"'"+arrAll[3]+","+"'"+arrAll[4]);
							    		// Case-insensitive substring match: the verse is trimmed
							    		// and lower-cased, and the query already is, so the query
							    		// lord matches The LORD said. The book name and chapter
							    		// count come from the current cursor row; the other fields
							    		// come from the XML.
							    		if (arrAll[4].trim().toLowerCase().contains(aSearch)) {
							    			Map<String, Object> m = new HashMap<String, Object>();
												m.put(ITEM_ID_BOOK, arrAll[1]);
												m.put(ITEM_BOOK, c.getString(bookColIndex));
												m.put(ITEM_COUNT_CHAPTER, c.getInt(count_chapterColIndex));
												m.put(ITEM_NUM_CHAPTER, arrAll[2]);
												m.put(ITEM_NUM_VERSE, arrAll[3]);
												m.put(ITEM_VERSE, arrAll[4]);
												data.add(m);
							    		}
									}
									break;									
								// содержимое тэга
								case XmlPullParser.TEXT:
									text = xpp.getText();
									break;									
								default:
									break;
								}
								// следующий элемент
								xpp.next();
							}
							// An XML or IO error in one chapter is printed and that chapter is
							// skipped; the search then goes on with the next chapter.
							xpp.close();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} while (c.moveToNext());			
			} else
				Log.d(LOG_TAG, "0 rows");
			// Closed once, after all books; if no books match, data stays empty and the list shows
			// no rows.
			c.close();
			return null;
		}

		/**
		 * Парсер XML-ресурса главы книги
		 **/
		public XmlResourceParser prepareXpp(int id_book, int num_chapter) {						
			// Looks up the xml resource named bmodern_<id_book>_<num_chapter> by name at run time,
			// for example bmodern_40_5 for book 40, chapter 5.
			return getResources().getXml(getResources().getIdentifier("bmodern_" + id_book + "_" + num_chapter, "xml", getPackageName()));
		}
		
		/**
		 * After completing background task
		 * Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String result) {
			// dismiss the dialog
			pDialog.dismiss();
			// updating UI
			runOnUiThread(new Runnable() {
				// onPostExecute already runs on the main thread, so this block executes right
				// away.
				@Override
				public void run() {
					// The rows keep the query they were found with, even if a new one is typed
					// while the list is shown.
					final String aFound = aSearch;
			    	// упаковываем данные в понятную для адаптера структуру
					String[] from = { ITEM_ID_BOOK , ITEM_BOOK , ITEM_COUNT_CHAPTER , ITEM_NUM_CHAPTER, ITEM_NUM_VERSE, ITEM_VERSE};
					// Массив имен компонент, которым будут передаваться данные
					int[] to = { R.id.tvId_book, R.id.tvBook, R.id.tvCount_chapter, R.id.tvNum_chapter, R.id.tvNum_verse, R.id.tvVerse};
					
					// создаем адаптер
					SimpleAdapter sAdapter = new SimpleAdapter(SearchActivity.this, data, R.layout.list_search, from, to) {
						
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							// The superclass binds each from key into its to view; those views are
							// then read back to build the button label and the click extras.
							ViewGroup layout = (ViewGroup) super.getView(position, convertView, parent);
							final TextView tvId_book=(TextView)layout.findViewById(R.id.tvId_book);
							final TextView tvBook=(TextView)layout.findViewById(R.id.tvBook);
							final TextView tvCount_chapter=(TextView)layout.findViewById(R.id.tvCount_chapter);
							final TextView tvNum_chapter=(TextView)layout.findViewById(R.id.tvNum_chapter);
							final TextView tvNum_verse=(TextView)layout.findViewById(R.id.tvNum_verse);
							TextView tvVerse=(TextView)layout.findViewById(R.id.tvVerse);
							final Button btnVerse=(Button)layout.findViewById(R.id.btnVerse);
							// Подсветка
							int Start = tvVerse.getText().toString().toLowerCase().indexOf(aFound);
							// Start comes from the lower-cased copy and is applied to the original
							// text. That is only safe because a lower-cased Cyrillic or Latin
							// string keeps the same length.
							int End = Start+aFound.length();
							// The closing tag is inserted at End before the opening tag goes in at
							// Start, so the first insert can't shift End. For example, with verse
							// In the beginning and query the: Start is 3 and End is 6, giving In
							// <font color="#ff0000">the</font> beginning.
							StringBuffer sb = new StringBuffer(tvVerse.getText().toString());
							sb.insert(End, "</font>");
							sb.insert(Start, "<font color=\"#ff0000\">");
							// Label is the bold reference book chapter:verse followed by the
							// highlighted verse, rendered as HTML.
							btnVerse.setText(Html.fromHtml("<b>"+tvBook.getText().toString()+" "+tvNum_chapter.getText().toString()+":"+tvNum_verse.getText().toString()+
								"</b> "+sb));
							btnVerse.setTypeface(FontVerdana);							
							btnVerse.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									objItems.putExtra(ITEM_ID_BOOK, tvId_book.getText().toString());
									objItems.putExtra(ITEM_BOOK, tvBook.getText().toString());
									objItems.putExtra(ITEM_COUNT_CHAPTER, tvCount_chapter.getText().toString());
									objItems.putExtra(ITEM_NUM_CHAPTER, tvNum_chapter.getText().toString());
									objItems.putExtra(ITEM_NUM_VERSE, tvNum_verse.getText().toString());
									// Opens ItemActivity at the clicked verse, and its reply goes
									// to onActivityResult. The close_for_items result set next is
									// what this screen returns to its own caller once it finishes.
									startActivityForResult(objItems, REQUEST_CODE_ITEMS);
									Intent intent = new Intent();
									intent.putExtra("close_for_items", "1");
									setResult(RESULT_OK, intent);
								}
							});							
							return layout;
						}
					};
					// определяем список и присваиваем ему адаптер
					lvSearch.setAdapter(sAdapter);
					// Устанавливаем текущую позицию ListView
					lvSearch.setSelection(tPos);
				}
			});
			
		}
	}		
	// Класс для работы с БД
	class DBHelper extends SQLiteOpenHelper {
		/**
		 * Opens the dbBibleModern database at version 1; onCreate and onUpgrade do nothing, so the
		 * ntd_modern_book table must already exist in that database.
		 */
		public DBHelper(Context context) {
			super(context, "dbBibleModern", null, 1);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
		}		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}	
}
