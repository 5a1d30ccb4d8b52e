/*
 * Starts the activity through Robolectric with ACTION_VIEW intents for certs.pem or for temporary
 * files, and reads rows straight from the adapter. With these rows it checks translated texts,
 * date colours, the check mark after taps, and which selection survives a new file. tap goes
 * through performItemClick, so it reaches the activity's onItemClick.
 */
package com.cisco.anyconnect.vpn.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cisco.anyconnect.vpn.android.R;
import com.cisco.anyconnect.vpn.android.service.VpnCertificate;
import com.cisco.anyconnect.vpn.android.ui.helpers.CertificateListAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * certs.pem holds an expired, a valid (issued by CN=Test CA) and a not yet valid certificate,
 * which land at rows 2, 3 and 4.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateSelectionActivityTest {
    /**
     * The path is relative to the directory the tests run in.
     */
    private static final File CERTS = new File("src/test/resources/certs.pem");

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();
    private ActivityController<CertificateSelectionActivity> mController;
    private ListView mList;
    private CertificateListAdapter mAdapter;

    private static Intent view(File file) {
        // A null file gives an intent with no data, which readCerts treats as no certificates.
        return new Intent(Intent.ACTION_VIEW, (null == file) ? null : Uri.fromFile(file));
    }

    private void start(File file) {
        mController = Robolectric.buildActivity(CertificateSelectionActivity.class, view(file)).setup();
        // android.R.id.content holds the view passed to setContentView, so its first child is the
        // ListView.
        mList = (ListView) ((ViewGroup) mController.get().findViewById(android.R.id.content)).getChildAt(0);
        mAdapter = (CertificateListAdapter) mList.getAdapter();
    }

    private View row(int position) {
        // With no convertView, the adapter builds a new row every time, so each row reflects the
        // current state.
        return mAdapter.getView(position, null, mList);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private boolean checked(int position) {
        ImageView check = (ImageView) row(position).findViewById(R.id.cert_list_checkbox);
        // A row counts as checked only if its checkbox is visible and also has a drawable.
        return View.VISIBLE == check.getVisibility() && null != check.getDrawable();
    }

    private void tap(int position) {
        // The position also serves as the id; onItemClick reads only the position.
        mList.performItemClick(row(position), position, position);
    }

    private File file(String content) throws IOException {
        File file = mTemp.newFile();
        Files.writeString(file.toPath(), content);
        return file;
    }

    /**
     * The German qualifier makes the mode rows and the date labels come out translated.
     */
    @Test
    @Config(qualifiers = "de")
    public void rowsShowModesAndCertificateDates() {
        start(CERTS);
        // Uses the same colour resource that CertUtils gives to invalid dates.
        int invalid = mController.get().getColor(R.color.cert_invalid_date);
        assertEquals("Deaktiviert", text(row(0), R.id.tv_cert_auth_mode_list_item));
        assertEquals("Automatisch", text(row(1), R.id.tv_cert_auth_mode_list_item));

        View expired = row(2);
        X509Certificate expiredCert = ((VpnCertificate) mAdapter.getItem(2)).GetX509();
        TextView expiration = (TextView) expired.findViewById(R.id.cert_list_cert_expiration);
        assertEquals("Expired Cert", text(expired, R.id.cert_list_cert_cn));
        // The date is formatted with the app's own Globals format, so the expectation follows
        // whatever date style the locale has.
        assertEquals("Läuft ab: " + Globals.CERT_DATE_FORMAT.format(expiredCert.getNotAfter())
                     + " (abgelaufen)", expiration.getText().toString());
        assertEquals(invalid, expiration.getCurrentTextColor());
        assertEquals(View.GONE, expired.findViewById(R.id.cert_list_cert_not_yet_valid).getVisibility());

        View valid = row(3);
        expiration = (TextView) valid.findViewById(R.id.cert_list_cert_expiration);
        // The expectation shows the issuer by its CN alone, with a translated label.
        assertEquals("Aussteller: Test CA", text(valid, R.id.cert_list_cert_issuer));
        assertFalse(expiration.getText().toString().contains("abgelaufen"));
        assertNotEquals(invalid, expiration.getCurrentTextColor());
        assertEquals(View.GONE, valid.findViewById(R.id.cert_list_cert_not_yet_valid).getVisibility());

        TextView notYetValid = (TextView) row(4).findViewById(R.id.cert_list_cert_not_yet_valid);
        X509Certificate futureCert = ((VpnCertificate) mAdapter.getItem(4)).GetX509();
        assertEquals(View.VISIBLE, notYetValid.getVisibility());
        assertEquals("Nicht gültig vor: " + Globals.CERT_DATE_FORMAT.format(futureCert.getNotBefore()),
                     notYetValid.getText().toString());
        assertEquals(invalid, notYetValid.getCurrentTextColor());

        // Position 5 lies past the three certificate rows, and getView returns null for it.
        assertNull(mAdapter.getView(5, null, mList));
    }

    @Test
    public void tapsMoveTheCheckMark() {
        start(CERTS);
        // At start Automatic is checked and Disabled is not.
        assertTrue(checked(1));
        assertFalse(checked(0));
        tap(0);
        assertTrue(checked(0));
        assertFalse(checked(1));
        tap(3);
        assertTrue(checked(3));
        assertFalse(checked(0) || checked(2) || checked(4));
        // Equality is by digest, so the selected certificate equals the item in row 3.
        assertEquals(mAdapter.getItem(3), mAdapter.getSelectedCert());
        // A digest that matches no listed certificate is refused and clears the selection.
        assertFalse(mAdapter.setSelectedCert(new byte[20]));
        assertNull(mAdapter.getSelectedCert());
    }

    @Test
    public void newFileKeepsOnlyAChoiceItHolds() throws IOException {
        String pem = Files.readString(CERTS.toPath());
        String end = "-----END CERTIFICATE-----";
        // Cuts the PEM after the first END line, leaving the expired certificate alone.
        File expiredOnly = file(pem.substring(0, pem.indexOf(end) + end.length()));
        start(CERTS);
        // The valid certificate is selected. The new file lacks it, so the selection is cleared,
        // and 3 rows remain: the two modes plus one certificate.
        tap(3);
        mController.newIntent(view(expiredOnly));
        assertEquals(3, mAdapter.getCount());
        assertNull(mAdapter.getSelectedCert());

        mController.newIntent(view(CERTS));
        // The expired certificate is selected, and the next file also holds it, so the selection
        // survives.
        tap(2);
        mController.newIntent(view(expiredOnly));
        assertNotNull(mAdapter.getSelectedCert());
    }

    @Test
    public void noCertificatesLeaveTheModeRows() throws IOException {
        // An unparseable file and a missing URI both leave only the two mode rows.
        start(file("no certificate here"));
        assertEquals(2, mAdapter.getCount());
        start(null);
        assertEquals(2, mAdapter.getCount());
    }
}
