package com.welmevan.naat.ringtones.islamic.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.safedk.android.utils.Logger;
import com.welmevan.naat.ringtones.islamic.MaxAdManager;
import com.welmevan.naat.ringtones.islamic.MyRingtoneAcitvity;
import com.welmevan.naat.ringtones.islamic.R;
import com.welmevan.naat.ringtones.islamic.databinding.FragmentHomeBinding;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

import lombok.SneakyThrows;

/**
 * Shows the ringtones in a one-column list, plays a preview on tap, and opens a detail screen on
 * "next". The durations are worked out once and then cached in SharedPreferences under
 * DURATIONS_KEY.
 */
@SuppressWarnings("deprecation")
public class HomeFragment extends Fragment {

    private FragmentHomeBinding binding;
    //Global variable
    private MediaPlayer home_mediaPlayer;
    /**
     * Position of the ringtone that home_mediaPlayer was last set to. configureRingtonePlayer and
     * onPause rely on it matching the current player.
     */
    private int home_mediaPlayerIndex = 0;
    private RecyclerView homeRecyclerView;
    /**
     * One model per ringtone, filled only by setmodelList. The list therefore stays empty until
     * initializeAdapter runs.
     */
    private ArrayList<HomeViewModel> home_arrayList_menuModelList;
    private HomeAdapter menuAdapter;

    // Arraylist to store ringtone name
    public static ArrayList<String> home_arrayList_ringtoneTitle;

    // Arraylist to store ringtone ids as integer
    public static ArrayList<Integer> home_arrayList_ringtone;

    // Arraylist to store ringtone duration so 30:20
    public static ArrayList<String> home_arrayList_mp3Duration;

    private MaxAdManager maxAdManager;
    private MaxInterstitialAd maxInterstitialAd;
    private SharedPreferences prefs;
    private ProgressDialog progress;
    // The first-run load reads files and preferences through this on its background thread; it
    // outlives the activity, which may be gone before the load ends.
    private Context appContext;

    /**
     * SharedPreferences key for the JSON list of durations. Renaming it makes every install
     * recompute all durations on its next start.
     */
    private final String DURATIONS_KEY = "TESTRINGTONE";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        // Keep clicks from passing through to views beneath this fragment
        root.setClickable(true);
        root.setFocusable(true);

        // initialize max ad manager object
        maxAdManager = MaxAdManager.getInstance();


        //Linking RecyclerView
        homeRecyclerView = root.findViewById(R.id.idHomeRV);

        //initialize Media Player
        home_mediaPlayer = new MediaPlayer();
        // Initialize arrayList to store Object
        home_arrayList_menuModelList = new ArrayList<>();

        // Add ringtone name, and ringtone id
        setringtoneTitle();
        // Both lists must be filled before setmodelList reads them by position. Index i in the
        // title, ringtone and duration lists always refers to the same ringtone.
        addringtone();

        // Initialize shared Preferences to stored ringtone durations, we only executed once when the App first started
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        appContext = requireContext().getApplicationContext();

        // test if this is our first initialization of the app, If we have stored the arraylist of strings we don't need to get the duration again
        if(prefs.contains(DURATIONS_KEY)){
            // The cached list is read by position in setmodelList, so it has to hold one entry per
            // ringtone in home_arrayList_ringtone.
            home_arrayList_mp3Duration = getArrayList(DURATIONS_KEY);
            initializeAdapter();
        }else{
            progress = new ProgressDialog(getActivity());
            progress.setTitle("Loading");
            progress.setMessage("Wait while loading...");
            progress.setCancelable(false);
            // Reading 31 files' metadata runs in the background. The adapter is built only in
            // onPostExecute, once every duration is known.
            new LoadDurationsTask().execute();
        }


        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the destroyed view hierarchy be freed while the fragment
        // instance lives on.
        binding = null;
        // The player and a still-showing loading dialog belong to this view; onCreateView makes
        // new ones.
        if(home_mediaPlayer != null){
            home_mediaPlayer.release();
            home_mediaPlayer = null;
        }
        if(progress != null){
            progress.dismiss();
        }
    }

   // Configure adapter and handle User Click on the recyclerview

   private void initializeAdapter(){
       //initialize the modelList of the recyclerView
       setmodelList();

       // configure our recyclerview adapter and the recyclerview
       menuAdapter = new HomeAdapter(home_arrayList_menuModelList);
       // A span count of 1 gives a single column.
       GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),1);
       homeRecyclerView.setLayoutManager(gridLayoutManager);

       homeRecyclerView.setAdapter(menuAdapter);

       // Handle User Clicks on the recyclerview
       Random random = new Random();
       // The whole list is refreshed because configureRingtonePlayer may clear the playing flag of
       // any row, not just the tapped one.
       menuAdapter.setCardPlayPauseClickListner(model -> {

           configureRingtonePlayer(model.getRingtoneIndex());
           menuAdapter.notifyDataSetChanged();

       });

       menuAdapter.setCardNextClickListener(model -> {
           // nextInt(5) returns 0 to 4. Only 0 and 2 take the ad path, so about 2 taps in 5 try to
           // show an interstitial.
           int i = random.nextInt(5);
           if(i == 0 || i == 2){
               goTonextActivityWithAds(model.getRingtoneIndex());
           }else{
               goToNextActivity(model.getRingtoneIndex());
           }
       });
   }

    // Add ringtone names to the global ArrayList when the application first started
    private void setringtoneTitle(){
        home_arrayList_ringtoneTitle = new ArrayList<>();

        home_arrayList_ringtoneTitle.add("Islamic Ringtone 1");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 2");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 3");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 4");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 5");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 6");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 7");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 8");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 9");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 10");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 11");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 12");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 13");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 14");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 15");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 16");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 17");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 18");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 19");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 20");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 21");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 22");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 23");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 24");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 25");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 26");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 27");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 28");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 29");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 30");
        home_arrayList_ringtoneTitle.add("Islamic Ringtone 31");
    }

    // Add local ringtone ids as an integer to global arraylist when the application first started
    private void addringtone(){
        home_arrayList_ringtone = new ArrayList<>();

        home_arrayList_ringtone.add(R.raw.b1);
        home_arrayList_ringtone.add(R.raw.b2);
        home_arrayList_ringtone.add(R.raw.b3);
        home_arrayList_ringtone.add(R.raw.b4);
        home_arrayList_ringtone.add(R.raw.b5);
        home_arrayList_ringtone.add(R.raw.b6);
        home_arrayList_ringtone.add(R.raw.b7);
        home_arrayList_ringtone.add(R.raw.b8);
        home_arrayList_ringtone.add(R.raw.b9);
        home_arrayList_ringtone.add(R.raw.b10);
        home_arrayList_ringtone.add(R.raw.b11);
        home_arrayList_ringtone.add(R.raw.b12);
        home_arrayList_ringtone.add(R.raw.b13);
        home_arrayList_ringtone.add(R.raw.b14);
        home_arrayList_ringtone.add(R.raw.b15);
        home_arrayList_ringtone.add(R.raw.b16);
        home_arrayList_ringtone.add(R.raw.b17);
        home_arrayList_ringtone.add(R.raw.b18);
        home_arrayList_ringtone.add(R.raw.b19);
        home_arrayList_ringtone.add(R.raw.b20);
        home_arrayList_ringtone.add(R.raw.b21);
        home_arrayList_ringtone.add(R.raw.b22);
        home_arrayList_ringtone.add(R.raw.b23);
        home_arrayList_ringtone.add(R.raw.b24);
        home_arrayList_ringtone.add(R.raw.b25);
        home_arrayList_ringtone.add(R.raw.b26);
        home_arrayList_ringtone.add(R.raw.b27);
        home_arrayList_ringtone.add(R.raw.b28);
        home_arrayList_ringtone.add(R.raw.b29);
        home_arrayList_ringtone.add(R.raw.b30);
        home_arrayList_ringtone.add(R.raw.b31);
    }


    // Set modelList when ever our Android application started
    private void setmodelList(){
        // The loop is bounded by the ringtone id list. The title and duration lists must be at
        // least as long, or get(i) throws.
        for(int i = 0; i< home_arrayList_ringtone.size(); i++){
            home_arrayList_menuModelList.add(new HomeViewModel(home_arrayList_ringtoneTitle.get(i),false, i, home_arrayList_mp3Duration.get(i)));
        }
    }



    /**
     * Plays or stops the ringtone at the given position.
     * Only one ringtone plays at a time: all other items are marked as not playing,
     * and a ringtone that is already playing is stopped before another one starts.
     */
    private void configureRingtonePlayer(int ringtonePosition) {
        //check if there are multiple player at the same time
        for(int i = 0; i<home_arrayList_menuModelList.size();i++){
            // Only the other rows are cleared here. The tapped row's flag is left unchanged.
            if(i != ringtonePosition){
                home_arrayList_menuModelList.get(i).setisPlaying(false);
            }
        }
        // a different ringtone is playing: stop it and play the selected one
        if (home_mediaPlayerIndex != ringtonePosition && home_mediaPlayer.isPlaying()){
            // update our MediaPlayer index since we want to play different ringtone
            home_mediaPlayerIndex = ringtonePosition;
            home_mediaPlayer.stop();
            // The old player is released before the reference is replaced. Otherwise its native
            // resources would stay held.
            home_mediaPlayer.release();
            home_mediaPlayer = MediaPlayer.create(getContext(), home_arrayList_ringtone.get(ringtonePosition));
            home_mediaPlayer.start();
        }else if (home_mediaPlayerIndex == ringtonePosition && home_mediaPlayer.isPlaying()){
            // the selected ringtone is playing and we want to stop it
            home_mediaPlayer.stop();

        }else if(home_mediaPlayerIndex == ringtonePosition && !home_mediaPlayer.isPlaying()){
            // the selected ringtone is not playing, start it again
            home_mediaPlayer.release();
            home_mediaPlayer = MediaPlayer.create(getContext(), home_arrayList_ringtone.get(ringtonePosition));
            home_mediaPlayer.start();
        }else{
            // nothing is playing: start the selected ringtone
            home_mediaPlayerIndex = ringtonePosition;
            home_mediaPlayer.release();
            home_mediaPlayer = MediaPlayer.create(getContext(),home_arrayList_ringtone.get(ringtonePosition));
            home_mediaPlayer.start();
        }


        // The listener is attached to whichever player is current after the branches above. It
        // captures ringtonePosition, so completion marks that row as not playing.
        home_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                home_mediaPlayer.pause();
                home_arrayList_menuModelList.get(ringtonePosition).setisPlaying(false);
                menuAdapter.notifyDataSetChanged();
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // The loop body only runs once setmodelList has filled the list. At that point menuAdapter
        // has already been assigned.
        if(home_arrayList_menuModelList != null) {
            for (int i = 0; i < home_arrayList_menuModelList.size(); i++) {
                home_arrayList_menuModelList.get(i).setisPlaying(false);
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(home_mediaPlayer != null){
            if (home_mediaPlayer.isPlaying()){
                home_mediaPlayer.pause();
                // home_mediaPlayerIndex identifies the row whose audio was just paused.
                home_arrayList_menuModelList.get(home_mediaPlayerIndex).setisPlaying(false);
                menuAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Shows a blocking dialog while durations load, then builds the list on the main thread.
     */
    public class LoadDurationsTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getMp3Duration();

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            progress.dismiss();
            // A view destroyed while loading gets no list; the view that replaces it builds its
            // own, from the cache or from a load of its own.
            if(binding != null){
                initializeAdapter();
            }
        }
    }

    /**
     * Retrieves the duration of every ringtone into the global duration list
     * and stores that list in SharedPreferences.
     **/
    private void getMp3Duration() {
        home_arrayList_mp3Duration = new ArrayList<>();

        for(int i = 0; i<home_arrayList_ringtone.size(); i++){
            home_arrayList_mp3Duration.add( getRingtoneDuration( home_arrayList_ringtone.get(i) ));
        }
        // An empty list is never saved. prefs then lacks DURATIONS_KEY, so the next start loads the
        // durations again.
        if( home_arrayList_mp3Duration.size() > 0) {
            saveArrayList( home_arrayList_mp3Duration, DURATIONS_KEY );
        }
    }

    /**
     * Retrieves the duration of a ringtone from a given resource identifier.
     *
     * @param ringtone The resource identifier (e.g., R.raw.sound_file)
     *                 representing the ringtone whose duration is to be retrieved.
     * @return A string representing the duration of the ringtone in a formatted manner,
     *         e.g., "mm:ss".
     */
    @SneakyThrows
    private String getRingtoneDuration(int ringtone){

        // The URI is built from the package name and the numeric raw resource id.
        String ringtoneUriPath = "android.resource://" + appContext.getPackageName() + "/raw/" + ringtone;

        Uri uri = Uri.parse(ringtoneUriPath);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

        mediaMetadataRetriever.setDataSource(appContext, uri);

        String string_milliSeconds = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // extractMetadata returns null when no duration is stored. parseLong then throws
        // NumberFormatException.
        long milliSeconds = Long.parseLong(string_milliSeconds);

        String ringtone_duration = ringtoneTimerConversion(milliSeconds);

        // Releases the retriever's native resources once the duration has been read.
        mediaMetadataRetriever.release();

        return ringtone_duration;

    }

    /**
     * Converts the specified duration in milliseconds into a formatted string.
     * The format will be HH:mm:ss if the duration is one hour or more,
     * and mm:ss otherwise.
     *
     * @param milliseconds The duration in milliseconds to be converted.
     *
     */
    public String ringtoneTimerConversion(long milliseconds) {
        // Convert the duration from milliseconds to integer
        int duration = (int) milliseconds;

        // Calculate hours and minutes from the total duration
        int hours = duration / 3600000;
        // For example, 3725000 ms gives hours 1, minutes 2, seconds 5, shown as "01:02:05". 185000
        // ms gives "03:05".
        int minutes = ( duration / 60000 ) % 60;

        // Calculate remaining seconds after extracting hours and minutes
        int seconds = (duration % 60000) / 1000;

        // Format the output based on the duration
        if(hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Saves an ArrayList of strings to SharedPreferences with the specified key.
     *
     * @param arrayList The ArrayList of strings to be saved.
     * @param key The key under which the ArrayList will be stored in SharedPreferences.
     */
    public void saveArrayList(ArrayList<String> arrayList, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // Stored as a JSON array of strings so getArrayList can read it back with a TypeToken.
        String json = gson.toJson(arrayList);
        editor.putString(key, json);
        // apply() writes to disk asynchronously. The in-memory preferences update at once.
        editor.apply();
    }

    /**
     * Retrieves an ArrayList of strings from SharedPreferences using the specified key.
     *
     * @param key The key used to retrieve the ArrayList from SharedPreferences.
     * @return The ArrayList of strings retrieved from SharedPreferences.
     */
    public ArrayList<String> getArrayList(String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        // Gson returns null for a null JSON string, so this yields null when the key is absent.
        // onCreateView checks contains() first.
        return gson.fromJson(json, type);
    }

    private void goToNextActivity(int i)
    {
        // stop the ringtone if one is playing
        if(home_mediaPlayer != null){
            if (home_mediaPlayer.isPlaying()){
                home_mediaPlayer.stop();
                home_arrayList_menuModelList.get(home_mediaPlayerIndex).setisPlaying(false);
                menuAdapter.notifyDataSetChanged();
            }
        }

        // Passes title, raw resource id and formatted duration for position i to
        // MyRingtoneAcitvity.
        Bundle bundle=new Bundle();
        bundle.putString("title",home_arrayList_ringtoneTitle.get(i));
        bundle.putInt("ringtone",home_arrayList_ringtone.get(i));
        bundle.putString("duration",home_arrayList_mp3Duration.get(i));
        Intent intent = new Intent(getActivity(), MyRingtoneAcitvity.class);
        intent.putExtras(bundle);
        safedk_HomeFragment_startActivity(this, intent);
    }

    private void goTonextActivityWithAds(int position){
        maxInterstitialAd = maxAdManager.getAd();
        // With no ad ready, the next screen opens immediately. Otherwise opening waits until the
        // ad is dismissed or fails to display.
        if (maxInterstitialAd.isReady()) {
            maxInterstitialAd.showAd();
            // onAdHidden opens the screen and then loads a new ad so a later tap can show one.
            // onAdDisplayFailed opens the screen.
            maxInterstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {

                }

                @Override
                public void onAdDisplayed(@NonNull MaxAd ad) {

                }

                @Override
                public void onAdHidden(@NonNull MaxAd ad) {
                    goToNextActivity(position);
                    // Reloads after each dismissal because a shown interstitial cannot be shown
                    // again.
                    maxInterstitialAd.loadAd();
                }

                @Override
                public void onAdClicked(@NonNull MaxAd ad) {

                }

                @Override
                public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
                    goToNextActivity(position);
                }
            });
        }else{
            goToNextActivity(position);
        }
    }

    // Logs the call and starts the activity when an intent is given
    public static void safedk_HomeFragment_startActivity(HomeFragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/welmevan/naat/ringtones/islamic/ui/home/HomeFragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

}
