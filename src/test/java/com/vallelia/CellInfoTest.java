/*
 * Checks the array that the TelephonyTCM module's getCellInfo hands its callback. Each test loads
 * Robolectric's shadow TelephonyManager with a cell list, grants location permissions and starts
 * the app through JavaScriptSide. It then reads the answer as one map per cell, whose nested
 * cellIdentity and cellSignalStrength maps part fetches.
 */
package com.vallelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.CellIdentityCdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CellInfoTest {

  /** Calls TelephonyTCM.getCellInfo as JavaScript does and returns the array it answers with. */
  private static List<?> cellInfo(List<CellInfo> cells, String... granted) {
    // Each test gets a fresh application, so only the permissions passed in are granted.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
    TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.TELEPHONY_SERVICE);
    shadowOf(telephony).setAllCellInfo(cells);
    // The lambda cannot assign a local, hence the one-element array; it is read right after the
    // call, so a result shows only if getCellInfo invokes the callback before returning.
    Object[] answer = new Object[1];
    JavaScriptSide.start().callNativeModule("TelephonyTCM", "getCellInfo",
        (Callback) args -> answer[0] = args[0]);
    return (List<?>) answer[0];
  }

  private static List<?> cellInfo(CellInfo... cells) {
    // Grants both coarse and fine location; coarse alone yields an empty array.
    return cellInfo(Arrays.asList(cells), Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION);
  }

  private static Map<?, ?> part(Object cell, String name) {
    // Null where the cell lacks the entry; ClassCastException where either value is not a map.
    return (Map<?, ?>) ((Map<?, ?>) cell).get(name);
  }

  @Test
  public void getCellInfoGivesEachVisibleCell() {
    List<?> cells = cellInfo(
        CellInfoGsmBuilder.newBuilder().setCellIdentity(CellIdentityGsmBuilder.newBuilder()
            .setCid(4321).setLac(77).setMcc("222").setMnc("10").build()).build(),
        CellInfoWcdmaBuilder.newBuilder().setCellIdentity(CellIdentityWcdmaBuilder.newBuilder()
            .setCid(0x234ABCD).setLac(88).setPsc(300).setMcc("222").setMnc("01").build()).build(),
        CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder()
                .setCi(0x1A2B3C).setTac(99).setPci(17).setMcc("222").setMnc("88").build())
            .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setTimingAdvance(12).build())
            .build(),
        new CellInfoCdma(0, false, 0, new CellIdentityCdma(5, 6, 7, 100, -200, null, null),
            new CellSignalStrengthCdma(-80, -90, -70, -60, 8)));

    assertEquals(4, cells.size());
    assertEquals("GSM", ((Map<?, ?>) cells.get(0)).get("connectionType"));
    // The GSM cid comes back as a decimal string, while lac, mcc and mnc are numbers: mcc "222"
    // becomes 222.
    assertEquals("4321", part(cells.get(0), "cellIdentity").get("cid"));
    assertEquals(77, part(cells.get(0), "cellIdentity").get("lac"));
    assertEquals(222, part(cells.get(0), "cellIdentity").get("mcc"));
    assertEquals(10, part(cells.get(0), "cellIdentity").get("mnc"));

    assertEquals("WCDMA", ((Map<?, ?>) cells.get(1)).get("connectionType"));
    // The WCDMA cid keeps the low 16 bits as a decimal string: 0x234ABCD & 0xFFFF is 0xABCD, that
    // is 43981; cidA holds the whole id in decimal, 37006285.
    assertEquals("43981", part(cells.get(1), "cellIdentity").get("cid"));
    assertEquals("37006285", part(cells.get(1), "cellIdentity").get("cidA"));
    assertEquals(300, part(cells.get(1), "cellIdentity").get("psc"));

    Map<?, ?> lte = part(cells.get(2), "cellIdentity");
    // key is the cell's position in the list, 2 for the third.
    assertEquals(2, ((Map<?, ?>) cells.get(2)).get("key"));
    assertEquals("LTE", ((Map<?, ?>) cells.get(2)).get("connectionType"));
    assertEquals(true, lte.get("servingCellFlag"));
    assertEquals(0x1A2B3C, lte.get("cid"));
    assertEquals(99, lte.get("tac"));
    assertEquals(17, lte.get("pci"));
    // The LTE id 0x1A2B3C splits into eNodeB 0x1A2B, which is 6699, and localCellId 0x3C, which is
    // 60.
    assertEquals(6699, lte.get("eNodeB"));
    assertEquals(60, lte.get("localCellId"));
    assertEquals(12, part(cells.get(2), "cellSignalStrength").get("timingAdvance"));

    Map<?, ?> cdma = part(cells.get(3), "cellIdentity");
    assertEquals("CDMA", ((Map<?, ?>) cells.get(3)).get("connectionType"));
    // CellIdentityCdma takes network id 5, system id 6, base station id 7, longitude 100 and
    // latitude -200, so each value shows under its own name.
    assertEquals(Arrays.asList(7, -200, 100, 5, 6), Arrays.asList(cdma.get("basestationId"),
        cdma.get("latitude"), cdma.get("longitude"), cdma.get("networkId"), cdma.get("systemId")));
    // cmdaDbm, spelt as the module writes it, carries the first strength argument, -80; evdoSnr
    // carries the last, 8.
    assertEquals(-80, part(cells.get(3), "cellSignalStrength").get("cmdaDbm"));
    assertEquals(8, part(cells.get(3), "cellSignalStrength").get("evdoSnr"));
  }

  @Test
  public void oneDigitLteIdAndOtherCellTypes() {
    List<?> cells = cellInfo(
        CellInfoLteBuilder.newBuilder().setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(5).build()).build(),
        CellInfoNrBuilder.newBuilder().build());

    assertEquals(5, part(cells.get(0), "cellIdentity").get("cid"));
    // A one-hex-digit id of 5 gives 0 for both eNodeB and localCellId, not the 0 and 5 a plain
    // shift and mask would give.
    assertEquals(0, part(cells.get(0), "cellIdentity").get("eNodeB"));
    assertEquals(0, part(cells.get(0), "cellIdentity").get("localCellId"));
    assertEquals(false, part(cells.get(0), "cellIdentity").get("servingCellFlag"));
    Map<?, ?> other = (Map<?, ?>) cells.get(1);
    // An NR cell gets its key but no connectionType, and empty identity and strength maps.
    assertEquals(1, other.get("key"));
    assertFalse(other.containsKey("connectionType"));
    assertTrue(part(other, "cellIdentity").isEmpty());
    assertTrue(part(other, "cellSignalStrength").isEmpty());
  }

  @Test
  public void withOnlyCoarseLocationTheArrayIsEmpty() {
    assertTrue(cellInfo(Arrays.asList(CellInfoNrBuilder.newBuilder().build()),
        Manifest.permission.ACCESS_COARSE_LOCATION).isEmpty());
  }

  @Test
  public void aNullCellListGivesAnEmptyArray() {
    // The cast selects the list overload; a null cell list gives an empty array.
    assertTrue(cellInfo((List<CellInfo>) null, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION).isEmpty());
  }
}
