/*
 * Reads the cells the phone's radio reports and hands them to JavaScript as a list of plain maps,
 * one per cell. getCellInfo first checks location permission and then fetches the cell list from
 * TelephonyManager. For each entry it picks the GSM, WCDMA, LTE or CDMA branch, which fills an
 * identity map and a signal-strength map. The LTE branch uses decToHex and hexToDec to split the
 * cell id into two numbers. Each return path of getCellInfo calls the callback with the array
 * built so far.
 */
package com.vallelia;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

import javax.annotation.Nonnull;

public class TelephonyModule extends ReactContextBaseJavaModule {
  private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
  private static final String E_LAYOUT_ERROR = "E_LAYOUT_ERROR";

  public TelephonyModule(@Nonnull ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Nonnull
  @Override
  public String getName() {
    // JavaScript reaches this module under this name in NativeModules, not under the class name.
    return "TelephonyTCM";
  }

  /**
   * Formats with %x, which gives lowercase hex with no prefix or padding, so 255 gives "ff". A
   * negative int is printed as its 32-bit two's complement, so -1 gives "ffffffff".
   */
  public String decToHex(int dec) {
      return String.format("%x", dec);
  }

  /**
   * Reverses decToHex for non-negative values, so "3c" gives 60. It throws NumberFormatException
   * on an empty string, a non-hex character or a value above 7fffffff; getCellInfo's catch turns
   * that into an early callback.
   */
  public int hexToDec(String hex){
    return Integer.parseInt(hex, 16);
  }

  /**
   * The callback gets an array of {key, connectionType, cellIdentity, cellSignalStrength}. Without
   * location permission (fine from Android 10, coarse before) the array is empty.
   */
  @ReactMethod
  public void getCellInfo(Callback successCallback) {

    WritableArray cellInfoArray = Arguments.createArray();
    TelephonyManager telephonyManager = (TelephonyManager) getReactApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_COARSE_LOCATION;
    // The check comes before getAllCellInfo, so that call is never made without the permission;
    // the early return hands back the still-empty array.
    if (ActivityCompat.checkSelfPermission(getReactApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
      successCallback.invoke(cellInfoArray);
      return;
    }
    List<CellInfo> cellInfo = telephonyManager.getAllCellInfo();

        Log.e("cellInfo","cellInfo");
    try {
      // The loop runs only on API 17 or later and with a non-null list; otherwise no cell is
      // reported.
      if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && cellInfo != null) {
        // key is the cell's position in the list from getAllCellInfo. It advances for every item,
        // including ones that match no branch below.
        int index = 0;
        for(CellInfo cellInfoItem : cellInfo) {
          CellIdentityGsm cellIdentityGsm;
          CellIdentityWcdma cellIdentityWcdma;
          CellIdentityLte cellIdentityLte;
          CellIdentityCdma cellIdentityCdma;
          CellInfoGsm cellInfoGsm;
          CellInfoLte cellInfoLte;
          CellInfoWcdma cellInfoWcdma;
          CellInfoCdma cellInfoCdma;
          CellSignalStrengthCdma cellSignalStrengthCdma;
          CellSignalStrengthGsm cellSignalStrengthGsm;
          CellSignalStrengthLte cellSignalStrengthLte;
          CellSignalStrengthWcdma cellSignalStrengthWcdma;

          WritableMap cellIdentityMap = Arguments.createMap();
          WritableMap cellSignalStrengthMap = Arguments.createMap();
          WritableMap currentCell = Arguments.createMap();
          currentCell.putInt("key", index);

          // The branches are tried in the order GSM, WCDMA, LTE, CDMA. An item of any other type
          // is still pushed with its key and two empty maps, but with no connectionType.
          if(cellInfoItem instanceof CellInfoGsm) {
            Log.e("cellInfo","GSM");
            cellInfoGsm = (CellInfoGsm) cellInfoItem;
            cellIdentityGsm = cellInfoGsm.getCellIdentity();
            currentCell.putString("connectionType", "GSM");
            // cid is sent as a string here and in the WCDMA branch, but as an int in the LTE
            // branch, so JavaScript has to read it according to connectionType.
            cellIdentityMap.putString("cid", "" + cellIdentityGsm.getCid());
            cellIdentityMap.putInt("lac", cellIdentityGsm.getLac());
            cellIdentityMap.putInt("mcc", cellIdentityGsm.getMcc());
            cellIdentityMap.putInt("mnc", cellIdentityGsm.getMnc());
            cellIdentityMap.putInt("psc", cellIdentityGsm.getPsc());
            cellSignalStrengthGsm = cellInfoGsm.getCellSignalStrength();
            cellSignalStrengthMap.putInt("asuLevel", cellSignalStrengthGsm.getAsuLevel());
            cellSignalStrengthMap.putInt("dBm", cellSignalStrengthGsm.getDbm());
            cellSignalStrengthMap.putInt("level", cellSignalStrengthGsm.getLevel());
          } else {
            // The WCDMA classes need API 18. On older releases a WCDMA item falls through to the
            // LTE and CDMA checks, matches neither and ends up with empty maps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
              && cellInfoItem instanceof CellInfoWcdma) {
              cellInfoWcdma = (CellInfoWcdma) cellInfoItem;
              cellIdentityWcdma = cellInfoWcdma.getCellIdentity();
              Log.e("cellInfo","WCDMA");
              currentCell.putString("connectionType", "WCDMA");
              // Keeps only the low 16 bits of the cell id, while cidA below carries the full
              // value. For example, a cid of 74565 (0x12345) gives cid "9029" (0x2345) and cidA
              // "74565".
              long cidValue = cellIdentityWcdma.getCid() & 0xffffL;
              cellIdentityMap.putString("cid", "" + cidValue);
              cellIdentityMap.putString("cidA", "" + cellIdentityWcdma.getCid());
              cellIdentityMap.putInt("lac", cellIdentityWcdma.getLac());
              cellIdentityMap.putInt("mcc", cellIdentityWcdma.getMcc());
              cellIdentityMap.putInt("mnc", cellIdentityWcdma.getMnc());
              cellIdentityMap.putInt("psc", cellIdentityWcdma.getPsc());
              cellSignalStrengthWcdma = cellInfoWcdma.getCellSignalStrength();
              cellSignalStrengthMap.putInt("asuLevel", cellSignalStrengthWcdma.getAsuLevel());
              cellSignalStrengthMap.putInt("dBm", cellSignalStrengthWcdma.getDbm());
              cellSignalStrengthMap.putInt("level", cellSignalStrengthWcdma.getLevel());
            } else {
              if (cellInfoItem instanceof CellInfoLte) {
                Log.e("cellInfo","LTE");

                String ci;
                String lci;
                String enodeBHex;
                boolean isEmpty = false;
                // servingCellFlag is written only for LTE cells and tells whether the device is
                // registered on this cell.
                cellIdentityMap.putBoolean("servingCellFlag", cellInfoItem.isRegistered());
                cellInfoLte = (CellInfoLte) cellInfoItem;
                cellIdentityLte = cellInfoLte.getCellIdentity();
                currentCell.putString("connectionType", "LTE");
                cellIdentityMap.putInt("cid", cellIdentityLte.getCi());
                cellIdentityMap.putInt("tac", cellIdentityLte.getTac());
                cellIdentityMap.putInt("mcc", cellIdentityLte.getMcc());
                cellIdentityMap.putInt("mnc", cellIdentityLte.getMnc());
                cellIdentityMap.putInt("pci", cellIdentityLte.getPci());
                // Worked example: a ci of 1715004 becomes "1a2b3c", so eNodeB is 0x1a2b = 6699 and
                // localCellId is 0x3c = 60.
                ci = decToHex(cellIdentityLte.getCi());

                // The last two hex digits of the cell id are the local cell id, the rest the eNodeB id
                isEmpty = ci != null ? ci.isEmpty() : true;
                // A hex string shorter than two characters, such as "5" for a ci of 5, has no
                // eNodeB part. Both derived values then fall back to 0 instead of letting
                // substring throw on a negative end index.
                if(isEmpty || (ci != null && ci.length() < 2)) {
                  isEmpty = true;
                }

                // A negative ci still splits cleanly: -1 gives "ffffffff", so eNodeB is 16777215
                // and localCellId is 255.
                enodeBHex = isEmpty ? "0" : ci.substring(0, ci.length() - 2);
                cellIdentityMap.putInt("eNodeB", hexToDec(enodeBHex));

                lci = isEmpty ? "0" : ci.substring(ci.length() - 2, ci.length());
                cellIdentityMap.putInt("localCellId", hexToDec(lci));
                cellSignalStrengthLte = cellInfoLte.getCellSignalStrength();
                cellSignalStrengthMap.putInt("asuLevel", cellSignalStrengthLte.getAsuLevel());
                cellSignalStrengthMap.putInt("dBm", cellSignalStrengthLte.getDbm());
                cellSignalStrengthMap.putInt("level", cellSignalStrengthLte.getLevel());
                cellSignalStrengthMap.putInt("timingAdvance", cellSignalStrengthLte.getTimingAdvance());
              } else {
                if (cellInfoItem instanceof CellInfoCdma) {
                  cellInfoCdma = (CellInfoCdma) cellInfoItem;
                  cellIdentityCdma = cellInfoCdma.getCellIdentity();
                  currentCell.putString("connectionType", "CDMA");
                  // CDMA cells have no cid; the identity map carries the base station, network and
                  // system ids plus the latitude and longitude the cell reports.
                  cellIdentityMap.putInt("basestationId", cellIdentityCdma.getBasestationId());
                  cellIdentityMap.putInt("latitude", cellIdentityCdma.getLatitude());
                  cellIdentityMap.putInt("longitude", cellIdentityCdma.getLongitude());
                  cellIdentityMap.putInt("networkId", cellIdentityCdma.getNetworkId());
                  cellIdentityMap.putInt("systemId", cellIdentityCdma.getSystemId());
                  cellSignalStrengthCdma = cellInfoCdma.getCellSignalStrength();
                  // The CDMA signal map holds separate CDMA and EVDO readings next to the combined
                  // dBm and level.
                  cellSignalStrengthMap.putInt("asuLevel", cellSignalStrengthCdma.getAsuLevel());
                  cellSignalStrengthMap.putInt("cmdaDbm", cellSignalStrengthCdma.getCdmaDbm());
                  cellSignalStrengthMap.putInt("cmdaEcio", cellSignalStrengthCdma.getCdmaEcio());
                  cellSignalStrengthMap.putInt("cmdaLevl", cellSignalStrengthCdma.getCdmaLevel());
                  cellSignalStrengthMap.putInt("dBm", cellSignalStrengthCdma.getDbm());
                  cellSignalStrengthMap.putInt("evdoDbm", cellSignalStrengthCdma.getEvdoDbm());
                  cellSignalStrengthMap.putInt("evdoEcio", cellSignalStrengthCdma.getEvdoEcio());
                  cellSignalStrengthMap.putInt("evdoLevel", cellSignalStrengthCdma.getEvdoLevel());
                  cellSignalStrengthMap.putInt("evdoSnr", cellSignalStrengthCdma.getEvdoSnr());
                  cellSignalStrengthMap.putInt("level", cellSignalStrengthCdma.getLevel());
                }
              }
            }
          }
          // Both maps are attached even when empty, so every pushed cell has cellIdentity and
          // cellSignalStrength.
          currentCell.putMap("cellIdentity", cellIdentityMap);
          currentCell.putMap("cellSignalStrength", cellSignalStrengthMap);
          cellInfoArray.pushMap(currentCell);
          index++;
        }
      }
      else {
        Log.e("cellInfo",cellInfo.toString());
        successCallback.invoke(cellInfoArray);
        return;
      }
    }catch (Exception e) {
      successCallback.invoke(cellInfoArray);
      return;
    }

    successCallback.invoke(cellInfoArray);
  }

}
