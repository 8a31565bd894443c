/*
 * Drives MainActivity and its forum account fragment under Robolectric against a local HTTP server
 * that answers from a Properties object. Each test sets server answers and stored credentials,
 * opens the activity, and checks card rows, icons, menu items and the intents started. setUp
 * restores every flag to "1" and a user "alice" whose password is "wonderland", so each test only
 * changes what it examines.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.funlexia.funny.pictures.R;
import com.sun.net.httpserver.HttpServer;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumAccount;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import forum.ForumServer;

/**
 * What the screen does, run from MainActivity against the forum server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {
    /**
     * Expected rows of the account card when signed out with sign-up on.
     */
    private static final List<String> SIGNED_OUT = Arrays.asList("Account", "Sign in", "Sign up");
    /**
     * Expected rows when signed in with messages and conversations on; the user's name heads the
     * list.
     */
    private static final List<String> SIGNED_IN = Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out");
    /**
     * Expected forum card rows when the People row is withheld.
     */
    private static final List<String> FORUM_WITHOUT_PEOPLE = Arrays.asList("Forum", "Statistics");
    private static final String AVATAR = "http://localhost/alice.png";
    /**
     * The same object is handed to the server once, and each test edits it afterwards to change
     * what the server answers.
     */
    private static final Properties forum = new Properties();
    private static HttpServer server;

    private ApplicationContext app;
    private ForumAccount account;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which setUp reads back from the server's
        // address.
        server = ForumServer.start(0, forum);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        // Clearing first removes keys such as user.alice.restricted that an earlier test may have
        // added.
        forum.clear();
        for (String flag : new String[] {"signUpEnabled", "guestPeopleEnabled", "guestSearchEnabled", "messageEnabled", "conversationEnabled"}) {
            forum.setProperty("config." + flag, "1");
        }
        forum.setProperty("user.alice.password", "wonderland");
        forum.setProperty("user.alice.id", "17");
        forum.setProperty("user.alice.avatar", AVATAR);
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // Points the shared config at the server's port. The repository reads ForumUrl on each
        // request, so this takes effect at once.
        app.configManager.config.ForumUrl = "http://localhost:" + server.getAddress().getPort();
        // The same account instance the screen will fill, since getForumAccount keeps one per
        // module id.
        account = app.forumRepository.getForumAccount(app.configManager.config.ForumModuleId);
    }

    /**
     * Credentials go in before the activity is built, so the first load already sees them.
     */
    private MainActivity open(final String username, final String password) throws InterruptedException {
        store(username, password);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle();
        return activity;
    }

    private void store(final String username, final String password) {
        app.credentialStore.setUsername(account, username);
        app.credentialStore.setPassword(account, password);
    }

    private static String accountImage(final MainActivity activity) {
        // The drawee controller's text includes its image URI, which the tests search for a
        // resource or avatar address.
        return ((SimpleDraweeView) activity.findViewById(R.id.card_account).findViewById(R.id.card_header_ico)).getController().toString();
    }

    private static int titleColor(final MainActivity activity) {
        // Reads the first card header title in the layout.
        return ((TextView) activity.findViewById(R.id.card_header_title)).getCurrentTextColor();
    }

    /** This taps the row and returns the intent of the activity it started. */
    private Intent tap(final MainActivity activity, final int cardId, final String label, final String opened) {
        Screen.tap(activity, cardId, label);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Both checks fail on a wrong screen, and the -1 default makes a missing module id fail
        // too.
        assertEquals("com.wellaren.activity.forum." + opened, intent.getComponent().getClassName());
        assertEquals(account.moduleId, intent.getLongExtra("ARG_MODULE_ID", -1));
        return intent;
    }

    private static int icon(final Menu menu, final int itemId) {
        // Gives the drawable resource the menu item's icon was built from.
        return shadowOf(menu.findItem(itemId).getIcon()).getCreatedFromResId();
    }

    private static void answer(final int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
    }

    /**
     * With no credentials and every flag "1", the guest sees Sign up and People. The progress bar
     * is gone once loading ends.
     */
    @Test
    public void openingShowsBothCardsAndHidesTheProgressBar() throws InterruptedException {
        MainActivity activity = open(null, null);
        assertEquals(SIGNED_OUT, Screen.card(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), Screen.card(activity, R.id.card_forum));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_account).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_forum).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void darkConfigPicksTheDarkTitleAndAvatar() throws InterruptedException {
        // The default config uses the light title colour; setting PrimaryBgColor to "DARK"
        // switches both the title colour and the default avatar.
        assertEquals(app.getColor(R.color.theme_light_title), titleColor(open(null, null)));
        app.configManager.config.PrimaryBgColor = "DARK";
        MainActivity activity = open(null, null);
        assertEquals(app.getColor(R.color.theme_dark_title), titleColor(activity));
        assertTrue(accountImage(activity).contains("uri=res:/" + R.drawable.default_avatar_dark));
    }

    /**
     * A "0" for either flag removes that row, which shows the server config decides them.
     */
    @Test
    public void forumConfigDecidesSignUpAndPeople() throws InterruptedException {
        forum.setProperty("config.signUpEnabled", "0");
        forum.setProperty("config.guestPeopleEnabled", "0");
        MainActivity activity = open(null, null);
        assertEquals(Arrays.asList("Account", "Sign in"), Screen.card(activity, R.id.card_account));
        assertEquals(FORUM_WITHOUT_PEOPLE, Screen.card(activity, R.id.card_forum));
    }

    /**
     * A restricted user loses People even though guestPeopleEnabled stays "1".
     */
    @Test
    public void restrictedUserSeesNoPeople() throws InterruptedException {
        forum.setProperty("user.alice.restricted", "1");
        assertEquals(FORUM_WITHOUT_PEOPLE, Screen.card(open("alice", "wonderland"), R.id.card_forum));
    }

    /**
     * Nothing listens on port 1, so the config never loads. Every flag then reads off and Sign up
     * and People vanish. Sign-in fails too, no token is kept, and logout returns false without any
     * request.
     */
    @Test
    public void unreachableServerLeavesTheAccountSignedOutWithoutSignUpAndPeople() throws InterruptedException {
        app.configManager.config.ForumUrl = "http://localhost:1";
        MainActivity activity = open("alice", "wonderland");
        assertEquals(Arrays.asList("Account", "Sign in"), Screen.card(activity, R.id.card_account));
        assertEquals(FORUM_WITHOUT_PEOPLE, Screen.card(activity, R.id.card_forum));
        assertFalse(app.forumRepository.logout(account.moduleId));
    }

    /**
     * Stored credentials sign in on opening. The header shows the avatar URL the server returned,
     * and the forum card hides its header icon.
     */
    @Test
    public void storedCredentialsSignInAndLoadTheAvatar() throws InterruptedException {
        MainActivity activity = open("alice", "wonderland");
        assertEquals(SIGNED_IN, Screen.card(activity, R.id.card_account));
        assertTrue(accountImage(activity).contains(AVATAR));
        assertEquals(View.GONE, activity.findViewById(R.id.card_forum).findViewById(R.id.card_header_ico).getVisibility());
    }

    /**
     * The server refuses the wrong password, so login leaves the user null and the light default
     * avatar stays.
     */
    @Test
    public void wrongPasswordStaysSignedOutWithTheDefaultAvatar() throws InterruptedException {
        MainActivity activity = open("alice", "rabbit");
        assertEquals(SIGNED_OUT, Screen.card(activity, R.id.card_account));
        assertTrue(accountImage(activity).contains("uri=res:/" + R.drawable.default_avatar_light));
    }

    /**
     * The pair already in the repository is used instead of the stored "rabbit" password, and with
     * messageEnabled "0" the Messages row is dropped.
     */
    @Test
    public void credentialsInTheRepositoryWinOverStoredOnes() throws InterruptedException {
        forum.setProperty("config.messageEnabled", "0");
        app.forumRepository.setCredentials("alice", "wonderland");
        List<String> rows = Screen.card(open("alice", "rabbit"), R.id.card_account);
        assertEquals(Arrays.asList("alice", "Conversations", "Profile", "Sign out"), rows);
    }

    /**
     * Credentials stored after opening are used only once the refresh item reloads the screen.
     * Search then shows despite guestSearchEnabled "0", because a signed-in user gets it.
     */
    @Test
    public void refreshRebuildsTheCardsAndTheMenu() throws InterruptedException {
        forum.setProperty("config.guestSearchEnabled", "0");
        MainActivity activity = open(null, null);
        assertFalse(Screen.menu(activity).findItem(R.id.menu_search).isVisible());
        store("alice", "wonderland");
        Screen.menu(activity).performIdentifierAction(R.id.menu_refresh, 0);
        Screen.settle();
        assertEquals(SIGNED_IN, Screen.card(activity, R.id.card_account));
        assertTrue(Screen.menu(activity).findItem(R.id.menu_search).isVisible());
    }

    /**
     * Request code 3, which the Sign in row uses, reloads nothing; code 111 rebuilds the cards and
     * picks up the newly stored credentials.
     */
    @Test
    public void activityResult111RebuildsTheCardsAndOthersDoNot() throws InterruptedException {
        MainActivity activity = open(null, null);
        store("alice", "wonderland");
        activity.getFragmentManager().findFragmentById(android.R.id.content).onActivityResult(3, 0, null);
        Screen.settle();
        assertEquals(SIGNED_OUT, Screen.card(activity, R.id.card_account));
        activity.getFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, 0, null);
        Screen.settle();
        assertEquals(SIGNED_IN, Screen.card(activity, R.id.card_account));
    }

    /**
     * Typing alone starts nothing. Submitting opens the search screen with the query and module id
     * and collapses the search view.
     */
    @Test
    public void searchSubmitsTheQuery() throws InterruptedException {
        MenuItem search = Screen.menu(open(null, null)).findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("kittens", false);
        assertNull(shadowOf(app).getNextStartedActivity());
        ((SearchView) search.getActionView()).setQuery("kittens", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.wellaren.activity.forum.ForumSearchActivity", intent.getComponent().getClassName());
        assertEquals("kittens", intent.getStringExtra("ARG_SEARCH_QUERY"));
        assertEquals(account.moduleId, intent.getLongExtra("ARG_MODULE_ID", -1));
        assertFalse(search.isActionViewExpanded());
    }

    @Test
    public void menuIconsContrastWithTheActionBarAndAnUnreadableColourLeavesTheDefaults() throws InterruptedException {
        // #FFFFFF gives brightness 255, at least 128, so the icons turn black.
        app.configManager.config.ActionBarBgColor = "#FFFFFF";
        Menu menu = Screen.menu(open(null, null));
        assertEquals(R.drawable.ic_search_black_24dp, icon(menu, R.id.menu_search));
        assertEquals(R.drawable.ic_refresh_black_24dp, icon(menu, R.id.menu_refresh));
        // An unreadable colour leaves the white icons in place.
        app.configManager.config.ActionBarBgColor = "not a colour";
        menu = Screen.menu(open(null, null));
        assertEquals(R.drawable.ic_search_white_24dp, icon(menu, R.id.menu_search));
        assertEquals(R.drawable.ic_refresh_white_24dp, icon(menu, R.id.menu_refresh));
    }

    /**
     * Sign in and Sign up are started for a result with request codes 3 and 7, so the screen can
     * hear back from them.
     */
    @Test
    public void signedOutRowsOpenSignInAndSignUpFromTheActivityForResult() throws InterruptedException {
        MainActivity activity = open(null, null);
        ShadowActivity shadow = shadowOf(activity);
        Screen.tap(activity, R.id.card_account, "Sign in");
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals("com.wellaren.activity.forum.ForumSignInActivity", signIn.intent.getComponent().getClassName());
        assertEquals(account.moduleId, signIn.intent.getLongExtra("ARG_MODULE_ID", -1));
        assertEquals(3, signIn.requestCode);
        Screen.tap(activity, R.id.card_account, "Sign up");
        ShadowActivity.IntentForResult signUp = shadow.getNextStartedActivityForResult();
        assertEquals("com.wellaren.activity.forum.ForumSignUpActivity", signUp.intent.getComponent().getClassName());
        assertEquals(7, signUp.requestCode);
    }

    @Test
    public void signedInRowsOpenTheirScreens() throws InterruptedException {
        MainActivity activity = open("alice", "wonderland");
        tap(activity, R.id.card_account, "Messages", "ForumMessageActivity");
        tap(activity, R.id.card_account, "Conversations", "ForumConversationActivity");
        Intent profile = tap(activity, R.id.card_account, "Profile", "ForumProfileActivity");
        // The profile intent carries the user's name and the id "17" the server gave.
        assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals("17", profile.getStringExtra("ARG_USER_ID"));
        // With no user, tapping Profile starts nothing.
        account.user = null;
        Screen.tap(activity, R.id.card_account, "Profile");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forumRowsOpenTheirScreens() throws InterruptedException {
        MainActivity activity = open(null, null);
        tap(activity, R.id.card_forum, "People", "ForumPeopleActivity");
        tap(activity, R.id.card_forum, "Statistics", "ForumStatisticsActivity");
    }

    /**
     * The negative button keeps the session. The positive one signs out, removes the stored
     * username and clears the repository's credentials.
     */
    @Test
    public void signOutYesSignsOutAndNoKeepsTheUser() throws InterruptedException {
        MainActivity activity = open("alice", "wonderland");
        Screen.tap(activity, R.id.card_account, "Sign out");
        answer(DialogInterface.BUTTON_NEGATIVE);
        Screen.settle();
        assertEquals(SIGNED_IN, Screen.card(activity, R.id.card_account));
        Screen.tap(activity, R.id.card_account, "Sign out");
        answer(DialogInterface.BUTTON_POSITIVE);
        Screen.settle();
        assertEquals(SIGNED_OUT, Screen.card(activity, R.id.card_account));
        assertNull(app.credentialStore.getUsername(account));
        assertFalse(app.forumRepository.hasCredentials());
    }
}
