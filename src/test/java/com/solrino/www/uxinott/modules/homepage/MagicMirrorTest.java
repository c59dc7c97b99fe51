package com.solrino.www.uxinott.modules.homepage;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solrino.www.uxinott.Host;
import com.solrino.www.uxinott.PhoneBook;
import com.solrino.www.uxinott.R;
import com.solrino.www.uxinott.StubAdmin;
import com.solrino.www.uxinott.modules.homepage.activity.HomePageActivity;
import com.solrino.www.uxinott.modules.homepage.fragment.MagicFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The magic mirror (MagicFragment): a question with four of the user's contacts, an anonymous
 * vote, and changing the contacts or the question. Nothing in the app shows the mirror yet, so
 * the fragment is put on the home page, the activity that holds the app's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicMirrorTest {

    /**
     * Forty contacts, so a change can offer four names that were not on the card before.
     */
    private static final int CONTACTS = 40;

    private final Host host = new Host();

    private MagicFragment mMirror;

    @BeforeClass
    public static void server() {
        Host.useStubServer();
    }

    @Before
    public void mirrorWithContacts() throws Exception {
        // The phone's address book: 联系人1 .. 联系人40.
        String[] book = new String[2 * CONTACTS];
        // Names and numbers alternate. Contact i sits at 2i-2 and its number at 2i-1, so 联系人1
        // fills slots 0 and 1.
        for (int i = 1; i <= CONTACTS; i++) {
            book[2 * i - 2] = "联系人" + i;
            book[2 * i - 1] = phone("联系人" + i);
        }
        PhoneBook.holds(book);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Host.signedInUser("照镜子");
        HomePageActivity home = host.start(new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class));
        mMirror = new MagicFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mMirror).commitNow();
        // names() drops empty fields, and card() is null while the pager scrolls. So this waits
        // for a settled card with all four names and its question.
        host.waitUntil(() -> names().size() == 4 && !text(R.id.tv_question).isEmpty());
    }

    @Test
    public void aVoteForAContactIsStored() throws Exception {
        // Read before the vote, because the card moves on to another question afterwards.
        String question = text(R.id.tv_question);
        String picked = names().get(0);
        card().findViewById(R.id.iv_first).performClick();
        host.waitUntil(() -> dialogText().startsWith("对方已通过匿名方式收到你对ta的投票"));
        host.waitUntil(() -> !question.equals(text(R.id.tv_question)));
        // The vote is looked up by the picked contact's number, as phone() put it in the book.
        assertTrue(StubAdmin.call("GET", "/stub/votes", "phone", phone(picked)).contains(question));
    }

    @Test
    public void changeOffersOtherContactsAndNextAnotherQuestion() {
        String question = text(R.id.tv_question);
        List<String> before = names();
        mMirror.getView().findViewById(R.id.ll_change).performClick();
        host.waitUntil(() -> names().size() == 4 && !names().equals(before));
        assertEquals(question, text(R.id.tv_question));
        // No name from the first four may come back.
        assertTrue(names().stream().noneMatch(before::contains));
        mMirror.getView().findViewById(R.id.ll_next).performClick();
        host.waitUntil(() -> !question.equals(text(R.id.tv_question)));
    }

    private static String phone(String name) {
        // The number after the three-character prefix, padded to four digits. For example, 联系人7
        // gives 13900000007.
        return String.format("1390000%04d", Integer.parseInt(name.substring(3)));
    }

    /**
     * The card the pager shows. The screen is drawn first, as a device does each frame: the
     * pager moves a smooth scroll on while it is drawn.
     */
    private View card() {
        ViewPager pager = mMirror.getView().findViewById(R.id.vp_fragment);
        // Advances a running smooth scroll by one step, as a drawn frame would. Repeated calls
        // from waitUntil let the scroll finish.
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the page whose left edge is at the scroll position is in view. While a scroll
            // is under way no page is, and null is returned.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private String text(int id) {
        View card = card();
        // A missing card reads as empty text, which keeps waitUntil waiting instead of failing.
        return card == null ? "" : ((TextView) card.findViewById(id)).getText().toString();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int id : new int[]{R.id.tv_first, R.id.tv_second, R.id.tv_three, R.id.tv_four}) {
            if (!text(id).isEmpty()) {
                names.add(text(id));
            }
        }
        return names;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog reads as empty, and so does one without that view.
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_content);
        return view == null ? "" : view.getText().toString();
    }
}
