/*
 * Shows the account screen for one forum module as two cards: an account card with sign-in,
 * messaging, profile and sign-out actions, and a forum card with people and statistics entries.
 * onActivityCreated reads the module id, looks up the ForumAccount, hides both cards and starts
 * LoadCardsTask. That task loads the forum config if it is absent and logs in if no user is set,
 * off the UI thread. It then rebuilds both cards from the account's current state, shows them,
 * rebuilds the options menu and fades out the progress bar. Tapping a card item starts a forum
 * activity for the same module, chosen by the item's action string. The search menu item opens a
 * search activity with the submitted query. The inner classes all read the outer appContext,
 * moduleId and account fields, so those must be set before any card, task or menu code runs.
 */
package com.wellaren.ui.forumaccount;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.model.forum.ForumAccount;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.ui.BaseFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.manager.ForumRepository;
import com.wellaren.task.BackgroundTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.funlexia.funny.pictures.R;

import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SearchView listeners so the menu's search box reports close, submit and text
 * changes back here. The fields below are filled in onCreate and onActivityCreated, and the tasks,
 * cards and menu all read them afterwards.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Card view for the account card; looked up in onActivityCreated and kept hidden until a load
     * finishes.
     */
    private CardViewNative accountCard;
    /**
     * Card view for the forum options card; handled the same way as accountCard.
     */
    private CardViewNative forumCard;
    private SearchView searchView;
    /**
     * Reassigned each time the options menu is built and stays null until then; onQueryTextSubmit
     * collapses it.
     */
    protected MenuItem searchItem = null;
    /**
     * Read from the "ARG_MODULE_ID" argument and passed to every repository call and every
     * activity this fragment starts.
     */
    protected long moduleId;

    /**
     * Application object, cast in onCreate; used for the config, repository, credential store,
     * strings and system services.
     */
    protected ApplicationContext appContext;
    /**
     * The most recently started load task; the refresh item checks its status so that repeated
     * taps do not start a second load while one is running.
     */
    private LoadCardsTask cardsTask;

    /**
     * Fetched once in onActivityCreated. The cards and the menu read its fields each time they are
     * built, and sign-out sets its user to null in place.
     */
    private ForumAccount account;

    /**
     * Logs out of the module on a background thread, then clears the username and password that
     * the repository holds.
     */
    private final class LogoutTask extends BackgroundTask {
        private boolean loggedOut;

        private LogoutTask() {
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final Object doInBackground() {
            // The logout result is recorded first; the repository's credentials are cleared
            // afterwards whatever that result was.
            loggedOut = appContext.forumRepository.logout(moduleId);
            // drop the repository's credentials
            ForumRepository forumRepository = appContext.forumRepository;
            forumRepository.username = null;
            forumRepository.password = null;
            return null;
        }

        @Override
        protected final void onPostExecute(final Object result) {
            // Only checks that the fragment is still attached. Any exception from that check is
            // logged and not rethrown.
            try {
                if (!isAdded()) {
                    return;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

        }

        @Override
        protected final void onCancelled() {
        }
    }

    /**
     * Loads what the cards need in the background, then rebuilds and shows both cards on the UI
     * thread. It is started from onActivityCreated, from the refresh menu item and from
     * onActivityResult.
     */
    private final class LoadCardsTask extends BackgroundTask {

        private LoadCardsTask() {
        }

        @Override
        protected final void onPreExecute() {
            // show progressbar
            try {
                // If the view is already gone, getView() returns null; the exception is caught and
                // logged, so the task still runs.
                final ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
            } catch (final Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            // Returns false if any loading step threw and true otherwise. onPostExecute builds the
            // cards in both cases, from whatever state the account is in.
            return loadAccountData();
        }

        @Override
        protected final void onPostExecute(final Object result) {
            // Views and getString are only touched while the fragment is attached; a task that
            // finishes after the fragment is detached changes nothing.
            if (isAdded()) {
                // A fresh card is created on every load, so its items reflect the sign-in state
                // reached by loadAccountData.
                AccountCard accountCard1 = new AccountCard(appContext);
                accountCard1.w();
                // On the first load the view has no card yet and the new one is set directly; on
                // later loads the view already has a card, so the other call is used.
                if (accountCard.getCard() == null) {
                    accountCard.setCard(accountCard1);
                } else {
                    accountCard.a(accountCard1);
                }
                accountCard.setVisibility(View.VISIBLE);

                // Built and attached the same way as the account card, so both cards become
                // visible together.
                ForumOptionsCard forumOptionsCard = new ForumOptionsCard(appContext);
                forumOptionsCard.w();
                if (forumCard.getCard() == null) {
                    forumCard.setCard(forumOptionsCard);
                } else {
                    forumCard.a(forumOptionsCard);
                }
                forumCard.setVisibility(View.VISIBLE);
                // The menu is built again, as whether search shows depends on the loaded account.
                getActivity().invalidateOptionsMenu();

                // Runs only while the view still exists; any failure in the animation setup is
                // logged and does not undo the cards already shown.
                try {
                    // hide progressbar
                    if (getView() != null) {
                        final ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
                        final Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        // The bar stays visible while it fades and is set to GONE by the listener
                        // only when the animation ends.
                        fadeOut.setAnimationListener(new ProgressHideListener(progress));
                        progress.startAnimation(fadeOut);
                    }
                } catch (final Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        }

        @Override
        protected final void onCancelled() {
        }

        /**
         * Loads the config first, then logs in only when the account has no user. The first
         * exception from either step is logged and returns false. Example: an account that already
         * has both a config and a user makes no repository call and returns true.
         */
        private Boolean loadAccountData() {
            try {

                // The forum config is requested only while the account has none, so later
                // refreshes skip this call.
                if (account.forumConfig == null) {
                    appContext.forumRepository.loadForumConfig(moduleId);
                }

                // check login
                if (account.user == null) {
                    // Credentials from the credential store are given to the repository only when
                    // it has none of its own, so credentials the repository already holds take
                    // precedence.
                    if (!appContext.forumRepository.hasCredentials()) {
                        String username = appContext.credentialStore.getUsername(account);
                        String password = appContext.credentialStore.getPassword(account);

                        appContext.forumRepository.setCredentials(username, password);
                    }
                    // Login runs whenever no user is set, whether the credentials came from the
                    // repository or from the store.
                    appContext.forumRepository.login(moduleId);
                }

            } catch (Exception ex) {
                ErrorLogger.log(ex);
                return false;
            }

            return true;
        }

    }

    /**
     * Hides a progress bar once its fade-out animation has finished.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(final ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(final Animation animation) {

        }

        @Override
        public final void onAnimationRepeat(final Animation animation) {

        }

        @Override
        public final void onAnimationEnd(final Animation animation) {
            // GONE, not INVISIBLE, so the bar no longer takes up layout space.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);

        // The cast requires the application class to be ApplicationContext; otherwise it throws
        // ClassCastException. It must run before onCreateView, which reads the config through this
        // field.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Only the exact string "DARK" selects the dark layout, and any other value gives the
        // light one; equals is called on the config value, so that value must not be null.
        if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
            // Inflated without a parent, so the container argument is not used here.
            rootView = inflater.inflate(R.layout.forum_account_dark, null);
        } else {
            rootView = inflater.inflate(R.layout.forum_account_light, null);
        }

        return rootView;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set before the account lookup and the load task, which both depend on it; if the key is
        // absent, getLong yields 0.
        this.moduleId = getArguments().getLong("ARG_MODULE_ID");

        // Must come before the task starts, because loadAccountData and the card builders read
        // account without a null check.
        account = appContext.forumRepository.getForumAccount(moduleId);

        // Get the reference to the account card
        accountCard = (CardViewNative) getView().findViewById(R.id.card_account);
        // Hidden until LoadCardsTask.onPostExecute makes it visible, so a half-built card is never
        // shown.
        accountCard.setVisibility(View.GONE);

        // Get the reference to the forum_card
        forumCard = (CardViewNative) getView().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        // A new load starts each time the activity is created, including after it is recreated.
        cardsTask = new LoadCardsTask();
        cardsTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        try {
            final MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);

            // Search is shown only when guests may search or the user is signed in, and only
            // inside MainActivity. The menu is rebuilt after each load, so a guest without guest
            // search sees the item once a login succeeds.
            if ((account.isGuestSearchEnabled() || account.isSignedIn()) && getActivity() instanceof MainActivity) {
                searchItem.setVisible(true);

                // The action view must be a support SearchView for this cast to work.
                searchView = (SearchView) searchItem.getActionView();

                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));
                    // Searchable info is linked only when the search service is available; the
                    // query and close listeners are set in either case.
                    final SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
                    if (null != searchManager) {
                        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(info);
                    }

                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }

                // The icon colour is chosen by contrast with the action bar background: if white
                // gives the better contrast, the white refresh and search icons are used,
                // otherwise the black ones.
                int textColor = ColorUtils.getContrastColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor));
                if (textColor == Color.WHITE) {
                    refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            } else {
                // In every other case the search item is hidden and no listeners are attached.
                searchItem.setVisible(false);
            }
        } catch (Exception ex) {
            // Any failure while setting up the menu is logged, and the menu stays as it was
            // inflated.
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // A refresh is ignored while the previous load has not finished, so fast repeated
                // taps do not stack loads.
                if (cardsTask != null && cardsTask.status != BackgroundTask.Status.FINISHED) {
                    break;
                }
                cardsTask = new LoadCardsTask();
                cardsTask.execute();
                break;
            default:
                break;
        }
        // The return value is always passed on from the superclass, including for the refresh
        // item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 triggers a reload of the cards; every other code is ignored here.
        if (requestCode == 111) {
            cardsTask = new LoadCardsTask();
            cardsTask.execute();
        }
    }


    @Override
    public final boolean onClose() {
        // Returning false leaves the SearchView's default close behaviour in place.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(final String query) {
        // Opens the search activity for the same module with the submitted text.
        Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        getActivity().startActivity(intent);
        // Collapsing returns the action bar to its icon. Returning true marks the submit as
        // handled, so the SearchView does not launch its own search.
        searchItem.collapseActionView();
        return true;
    }

    @Override
    public final boolean onQueryTextChange(final String query) {
        // Returning false leaves text changes to the default handling; there is no live search.
        return false;
    }

    /**
     * Card listing the account actions. Its items are chosen from the account's sign-in state when
     * c() runs.
     */
    public final class AccountCard extends a_2 {

        public AccountCard(final Context context) {
            super(context);
        }

        /**
         * The header shows the user name and avatar when the user is signed in with a non-empty
         * name; otherwise it shows the generic account title and no image URL.
         */
        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            //Add Header
            AccountHeader header = new AccountHeader(v);
            // A signed-in user with an empty name also gets the generic title, and then the header
            // falls back to the default avatar.
            if (account.isSignedIn() && !TextUtils.isEmpty(account.user.userName)) {
                header.A = account.user.userName;
                header.imageUrl = account.user.avatarUrl;
            } else {
                header.A = getString(R.string.account);
            }

            return header;
        }

        /**
         * Replaced with a new list on each c() call.
         */
        private List<c_2> items;

        /**
         * Header that binds an avatar and a title into the shared header layout.
         */
        public final class AccountHeader extends it.gmariotti.cardslib.library.a.i {
            public String imageUrl;

            /**
             * Constructor with a custom inner layout
             */
            public AccountHeader(final Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(final View view) {
                // A null view is ignored, leaving the header unbound.
                if (view == null) {
                    return;
                }

                SimpleDraweeView ico = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                if (ico != null) {
                    try {
                        // With no image URL, a bundled default avatar that matches the theme is
                        // loaded; otherwise the URL is loaded. Any exception here is logged, and
                        // the title is still set below.
                        if (TextUtils.isEmpty(imageUrl)) {
                            if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                                ico.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_dark).a())
                                        .a(false)
                                        .a(ico.getController())
                                        .c());
                            } else {
                                ico.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_light).a())
                                        .a(false)
                                        .a(ico.getController())
                                        .c());
                            }
                        } else {
                            Uri uri = Uri.parse(imageUrl);
                            ico.setController(com.facebook.drawee.a.a.a_2.a.b()
                                    .a(com.facebook.imagepipeline.l.b_2.a(uri).a())
                                    .a(false)
                                    .a(ico.getController())
                                    .c());
                        }
                    } catch (final Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }

                // Shows the title chosen in a() and colours it to match the theme.
                TextView txt = (TextView) view.findViewById(R.id.card_header_title);
                if (txt != null) {
                    txt.setText(A);

                    if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                        txt.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                    } else {
                        txt.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }
                }
            }
        }

        /**
         * Binds one row: the label, the value and a tinted icon. The cast requires every item in
         * the list to be an AccountItem, which holds for the items that c() creates.
         */
        @Override
        public final View a(final c_2 item, final View view) {
            TextView row = (TextView) view.findViewById(R.id.row_label);
            TextView row2 = (TextView) view.findViewById(R.id.row_value);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            AccountItem mainItem = (AccountItem) item;
            //Retrieve elements
            row.setText(mainItem.label);
            row2.setText(mainItem.value);
            icon.setImageResource(mainItem.iconRes);
            // Alpha 200 of 255, so the tint is about 78% opaque.
            int color = Color.argb(200, 60, 178, 239);
            icon.setColorFilter(color);

            return view;
        }

        /**
         * Row data plus an action string; that string decides what a tap on the row does.
         */
        public final class AccountItem extends a_3 {
            public String label;
            public String value;
            public int iconRes;
            public String action;

            public AccountItem(it.gmariotti.cardslib.library.a.b_2 parentCard) {
                super(parentCard);
                // The click listener is registered in the constructor, so every item gets it.
                // equals is called on action, so action must be set; c() sets it on each item it
                // creates.
                a(new d_2() {
                    @Override
                    public final void a(c_2 item) {
                        AccountItem accountItem = (AccountItem) item;
                        if (accountItem.action.equals("MESSAGE")) {
                            Intent messageIntent = new Intent(appContext, ForumMessageActivity.class);
                            messageIntent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(messageIntent);
                        } else if (accountItem.action.equals("CONVERSATION")) {
                            Intent conversationIntent = new Intent(appContext, ForumConversationActivity.class);
                            conversationIntent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(conversationIntent);
                        } else if (accountItem.action.equals("SETTINGS")) {
                            Intent settingsIntent = new Intent(appContext, ForumSettingsActivity.class);
                            settingsIntent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(settingsIntent);
                        } else if (accountItem.action.equals("PEOPLE")) {
                            Intent peopleIntent = new Intent(appContext, ForumPeopleActivity.class);
                            peopleIntent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(peopleIntent);
                        } else if (accountItem.action.equals("PROFILE")) {
                            // The profile opens only if the account is still signed in at tap
                            // time; otherwise the tap does nothing.
                            if (account.isSignedIn()) {
                                Intent profileIntent = new Intent(appContext, ForumProfileActivity.class);
                                profileIntent.putExtra("ARG_MODULE_ID", moduleId);
                                profileIntent.putExtra("ARG_USER_NAME", account.user.userName);
                                profileIntent.putExtra("ARG_USER_ID", account.user.userId);
                                getActivity().startActivity(profileIntent);
                            }
                        } else if (accountItem.action.equals("SIGNIN")) {
                            Intent signinIntent = new Intent(appContext, ForumSignInActivity.class);
                            signinIntent.putExtra("ARG_MODULE_ID", moduleId);
                            // Started through the activity with request code 3, so the result goes
                            // to the activity's onActivityResult, not this fragment's.
                            getActivity().startActivityForResult(signinIntent, 3);
                        } else if (accountItem.action.equals("SIGNUP")) {
                            Intent signupIntent = new Intent(appContext, ForumSignUpActivity.class);
                            signupIntent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(signupIntent, 7);
                        } else if (accountItem.action.equals("SIGNOUT")) {
                            // Sign-out asks for confirmation first; choosing "no" only closes the
                            // dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.sign_out_prompt))
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            // The user and the stored credentials are cleared at
                                            // once on the UI thread; the repository's own copy is
                                            // cleared later by LogoutTask.
                                            account.user = null;
                                            appContext.credentialStore.setUsername(account, null);
                                            appContext.credentialStore.setPassword(account, null);
                                            // Logout runs in the background while the MainActivity
                                            // refresh follows at once without waiting for it; the
                                            // cast requires the host to be MainActivity.
                                            new LogoutTask().execute();
                                            ((MainActivity) getActivity()).refresh();
                                        }

                                    })
                                    .setNegativeButton(getString(R.string.no), null)
                                    .show();
                        }
                    }
                });

            }
        }

        /**
         * Row layout chosen by theme, using the same "DARK" test as the fragment layout.
         */
        @Override
        public final int d() {
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                // return the dark color layout file
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                // return the light color layout file
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        @Override
        protected final void b() {
            a(false);
        }

        /**
         * Builds the items in a fixed order. Example: signed out with signUpEnabled set to "1"
         * gives [Sign in, Sign up]; signed in with both messages and conversations supported gives
         * [Messages, Conversations, Profile, Sign out].
         */
        @Override
        protected final List<c_2> c() {
            items = new ArrayList<c_2>();

            if (!account.isSignedIn()) {
                AccountItem signInItem = new AccountItem(this);
                signInItem.label = getString(R.string.sign_in);
                signInItem.action = "SIGNIN";
                signInItem.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(signInItem);
            }

            // sign up only when the forum allows it
            if (!account.isSignedIn() && account.forumConfig != null && account.forumConfig.signUpEnabled != null
                    && account.forumConfig.signUpEnabled.equals("1")) {
                // signUpEnabled must be exactly "1"; a missing config, a null flag or any other
                // value leaves this item out.
                AccountItem signUpItem = new AccountItem(this);
                signUpItem.label = getString(R.string.sign_up);
                signUpItem.action = "SIGNUP";
                signUpItem.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(signUpItem);
            }

            // Messages and conversations are each shown only when the user is signed in and the
            // account supports that feature.
            if (account.isSignedIn() && account.isMessageSupported()) {
                AccountItem messageItem = new AccountItem(this);
                messageItem.label = getString(R.string.messages);
                messageItem.action = "MESSAGE";
                messageItem.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(messageItem);
            }

            if (account.isSignedIn() && account.isConversationSupported()) {
                AccountItem conversationItem = new AccountItem(this);
                conversationItem.label = getString(R.string.conversations);
                conversationItem.action = "CONVERSATION";
                conversationItem.iconRes = R.drawable.ic_message_grey600_18dp;
                items.add(conversationItem);
            }

            // Profile and sign-out appear only when signed in, so exactly one of Sign in or Sign
            // out is always present.
            if (account.isSignedIn()) {
                AccountItem profileItem = new AccountItem(this);
                profileItem.label = getString(R.string.profile);
                profileItem.action = "PROFILE";
                profileItem.iconRes = R.drawable.ic_account_circle_grey600_48dp;
                items.add(profileItem);
            }

            if (account.isSignedIn()) {
                AccountItem signOutItem = new AccountItem(this);
                signOutItem.label = getString(R.string.sign_out);
                signOutItem.action = "SIGNOUT";
                signOutItem.iconRes = R.drawable.ic_person_grey600_18dp;
                items.add(signOutItem);
            }

            return items;
        }
    }

    /**
     * Second card, listing options for the whole forum: people and statistics.
     */
    public final class ForumOptionsCard extends a_2 {

        public ForumOptionsCard(final Context context) {
            super(context);
        }

        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            //Add Header
            ForumOptionsHeader header = new ForumOptionsHeader(v);
            header.A = getString(R.string.forum);
            return header;
        }

        /**
         * Replaced with a new list on each c() call.
         */
        private List<c_2> items;

        /**
         * Uses the same header layout as the account card. Nothing in this class sets imageUrl, so
         * the icon branch below hides the icon.
         */
        public final class ForumOptionsHeader extends it.gmariotti.cardslib.library.a.i {
            public String imageUrl;

            /**
             * Constructor with a custom inner layout
             */
            public ForumOptionsHeader(final Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(final View view) {
                if (view == null) {
                    return;
                }

                SimpleDraweeView ico = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                if (ico != null) {
                    // With no URL, the icon is hidden instead of showing a default avatar as the
                    // account header does.
                    if (TextUtils.isEmpty(imageUrl)) {
                        ico.setVisibility(View.GONE);
                    } else {
                        try {
                            Uri uri = Uri.parse(imageUrl);
                            ico.setController(com.facebook.drawee.a.a.a_2.a.b()
                                    .a(com.facebook.imagepipeline.l.b_2.a(uri).a())
                                    .a(false)
                                    .a(ico.getController())
                                    .c());
                        } catch (final Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                }

                TextView txt = (TextView) view.findViewById(R.id.card_header_title);
                if (txt != null) {
                    txt.setText(A);

                    if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                        txt.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                    } else {
                        txt.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                    }
                }
            }
        }

        /**
         * Same binding as the account card rows, except that every item must be a
         * ForumOptionsItem.
         */
        @Override
        public final View a(final c_2 item, final View view) {
            TextView row = (TextView) view.findViewById(R.id.row_label);
            TextView row2 = (TextView) view.findViewById(R.id.row_value);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            ForumOptionsItem optionItem = (ForumOptionsItem) item;
            //Retrieve elements
            row.setText(optionItem.label);
            row2.setText(optionItem.value);
            icon.setImageResource(optionItem.iconRes);
            int color = Color.argb(200, 60, 178, 239);
            icon.setColorFilter(color);

            return view;
        }

        public final class ForumOptionsItem extends a_3 {
            public String label;
            public String value;
            public int iconRes;
            public String action;

            public ForumOptionsItem(it.gmariotti.cardslib.library.a.b_2 parentCard) {
                super(parentCard);
                // Only STATISTICS and PEOPLE start an activity; a tap on any other action does
                // nothing.
                a(new d_2() {
                    @Override
                    public final void a(c_2 item) {
                        ForumOptionsItem optionItem = (ForumOptionsItem) item;
                        if (optionItem.action.equals("STATISTICS")) {
                            Intent statisticsIntent = new Intent(appContext, ForumStatisticsActivity.class);
                            statisticsIntent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(statisticsIntent);
                        } else if (optionItem.action.equals("PEOPLE")) {
                            Intent peopleIntent = new Intent(appContext, ForumPeopleActivity.class);
                            peopleIntent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivity(peopleIntent);
                        }
                    }
                });

            }
        }

        /**
         * Same theme-based row layout as the account card.
         */
        @Override
        public final int d() {
            if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                // return the dark color layout file
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                // return the light color layout file
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        @Override
        protected final void b() {
            a(false);
        }

        /**
         * Example: a loaded config, an unrestricted account and guestPeopleEnabled set to "0" give
         * only [Statistics] to a guest and [People, Statistics] to a signed-in user. A missing
         * config always gives only [Statistics].
         */
        @Override
        protected final List<c_2> c() {
            items = new ArrayList<c_2>();

            // people are listed when the forum config is loaded, the account is not restricted
            // and either guests may see them or the user is signed in
            if (account.forumConfig != null && !account.isRestricted()
                    && ((account.forumConfig.guestPeopleEnabled != null && account.forumConfig.guestPeopleEnabled.equals("1"))
                    || account.isSignedIn())) {
                ForumOptionsItem peopleItem = new ForumOptionsItem(this);
                peopleItem.label = getString(R.string.people);
                peopleItem.action = "PEOPLE";
                peopleItem.iconRes = R.drawable.ic_group_grey600_48dp;
                items.add(peopleItem);
            }

            // Statistics is added without any condition, so this card always has at least one row.
            ForumOptionsItem statisticsItem = new ForumOptionsItem(this);
            statisticsItem.label = getString(R.string.statistics);
            statisticsItem.action = "STATISTICS";
            statisticsItem.iconRes = R.drawable.ic_view_list_grey600_18dp;
            items.add(statisticsItem);
            return items;
        }
    }
}
