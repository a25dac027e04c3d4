/*
 * Builds a playlist by scanning a fixed folder on external storage for files ending in ".mp3" or
 * ".MP3". Each file becomes a map with its path under "url" and, depending on whether the name
 * holds a double underscore, either a "title" entry or "name" and "qname" entries. getPlayList
 * clears and refills the single songsList field and returns it. The two string arrays have 30
 * entries each, are aligned by index, and are not read by getPlayList.
 */
package com.ralredor.helper_s3;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;

public class SongsManager {

	// SDCard Path
	final String MEDIA_PATH = new String("/sdcard/NaatAudioVideo");
	/**
	 * This is a field, which each call to getPlayList empties and fills again.
	 */
	private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

	/**
	 * Thirty entries, matched by position with songs_name; some entries repeat.
	 */
	String [] songs_links = {"http://k003.kiwi6.com/hotlink/1jd708sx44/naya_pakistan.mp3",
            "http://k003.kiwi6.com/hotlink/8qskm55s97/tabdeeli_aa_gai_hai_yaroo.mp3",
            "http://k007.kiwi6.com/hotlink/z0sbf6r2y7/Challo_Imran_k_sath_Rahat_Fateh_Ali_Khan.mp3",
            "http://k003.kiwi6.com/hotlink/1jd708sx44/naya_pakistan.mp3",
            "http://k003.kiwi6.com/hotlink/40fxze6711/dil_naik_ho_neyat_saaf.mp3",
            "http://k003.kiwi6.com/hotlink/p4n7u2jcq5/soch_uthjawana_pti_version.mp3",
            "http://k003.kiwi6.com/hotlink/7ezxfz020t/main_baghi_hoon_original_soundtrack.mp3",
            "http://k003.kiwi6.com/hotlink/3gyi346itb/atta_ullah_essa_khelwi_nayapakistan.mp3",
            "http://k003.kiwi6.com/hotlink/rl7rc9n945/aazma_le_viewscraze.com_.mp3",
            "http://k003.kiwi6.com/hotlink/coyu99loj0/ek_tsunami_ek_toofan.mp3",
            "http://k003.kiwi6.com/hotlink/g5flcywx49/hum_aik_hain.mp3",
            "http://k003.kiwi6.com/hotlink/79ttd0sl3i/bolo_kon_bachaye_ga_pakistan.mp3",
            "http://k003.kiwi6.com/hotlink/9jpmh53jza/imran_khan_de_jalsay.mp3",
            "http://k003.kiwi6.com/hotlink/q7721rav63/utho_meri_dunya.mp3",
            "http://k003.kiwi6.com/hotlink/32746936bv/ik_aur_qadam_barhaa.mp3",
            "http://k003.kiwi6.com/hotlink/3h6al2zi9e/atif_aslam_and_strings_-_ab_khud_kuch.mp3",
            "http://k003.kiwi6.com/hotlink/zz2jdh9w8n/strings_-_main_tou_dekhonga.mp3",
            "http://k003.kiwi6.com/hotlink/zz2jdh9w8n/strings_-_main_tou_dekhonga.mp3",

            "http://k007.kiwi6.com/hotlink/mnhjzsqbr8/Pashto_-_Waya_Waya.mp3",
            "http://k007.kiwi6.com/hotlink/s77p49u5o2/Imran_Khan_Speech_Remix_DJ_Shahrukh.mp3",
            "http://k007.kiwi6.com/hotlink/s77p49u5o2/Imran_Khan_Speech_Remix_DJ_Shahrukh.mp3",
            "http://k007.kiwi6.com/hotlink/1ktdmeyj0p/Hum_Dekhen_Ge.mp3",
            "http://k007.kiwi6.com/hotlink/dvaicd3suj/Salman_Ahmad-Allah_Hu.mp3",
            "http://k007.kiwi6.com/hotlink/kiqwf307u1/Poem_-_Tum_Kharay_Thay.mp3",
            "http://k007.kiwi6.com/hotlink/hutgz02o3u/Allah_Hu_By_Junoon.mp3",
            "http://k007.kiwi6.com/hotlink/vcevqwghnr/Sindhi_Topi_Ajrak_Day.mp3",
            "http://k007.kiwi6.com/hotlink/546143qui0/Naya_Banay_Ga_Pakistan.mp3",
            "http://k007.kiwi6.com/hotlink/2i1bviqc63/Mulk_Bachanay_Niklay_Hain_-_Abrar_ur_Haq.mp3",
            "http://k007.kiwi6.com/hotlink/hoxby3nutv/Monga_Insaf_-_Pashtu_-_Irfan_Khan.mp3",
            "http://k007.kiwi6.com/hotlink/xitn46q5d9/Larho_Mujhey_Bilal_Khan.mp3"};

	String [] songs_name = {"naya_pakistan",
            "tabdeeli_aa_gai_hai_yaroo",
            "Challo_Imran_k_sath_Rahat_Fateh_Ali_Khan",
            "naya_pakistan",
            "dil_naik_ho_neyat_saaf",
            "soch_uthjawana_pti_version",
            "main_baghi_hoon_original_soundtrack",
            "atta_ullah_essa_khelwi_nayapakistan",
            "aazma_le_viewscraze",
            "ek_tsunami_ek_toofan",
            "hum_aik_hain",
            "bolo_kon_bachaye_ga_pakistan",
            "imran_khan_de_jalsay",
            "utho_meri_dunya",
            "ik_aur_qadam_barhaa",
            "atif_aslam_and_strings_-_ab_khud_kuch",

            "strings_-_main_tou_dekhonga",
            "strings_-_main_tou_dekhonga",

            "Pashto_-_Waya_Waya",
            "Imran_Khan_Speech_Remix_DJ_Shahrukh",
            "Imran_Khan_Speech_Remix_DJ_Shahrukh",
            "Hum_Dekhen_Ge",
            "Salman_Ahmad-Allah_Hu",
            "Poem_-_Tum_Kharay_Thay",
            "Allah_Hu_By_Junoon",
            "Sindhi_Topi_Ajrak_Day",
            "Naya_Banay_Ga_Pakistan",
            "Mulk_Bachanay_Niklay_Hain_-_Abrar_ur_Haq",
            "Monga_Insaf_-_Pashtu_-_Irfan_Khan",
            "Larho_Mujhey_Bilal_Khan"};

	/**
	 * Returns the same list object on every call, so a list obtained earlier changes when this
	 * runs again. On failure, the list comes back empty or holding only the songs added before the
	 * failure.
	 */
	public ArrayList<HashMap<String, String>> getPlayList(){


		File home = new File(MEDIA_PATH);
		// Cleared before the scan so that entries from an earlier call never remain, even if the
		// scan then fails.
		songsList.clear();
		try {

			// listFiles returns null when the folder is missing or unreadable. The exception that
			// follows is caught below, and the list is returned empty.
			if (home.listFiles(new FileExtensionFilter()).length > 0) {



				// The folder is listed a second time here, so a file added or removed between the
				// two calls changes what is iterated.
				for (File file : home.listFiles(new FileExtensionFilter())) {
					HashMap<String, String> song = new HashMap<String, String>();
					 String qua = "";
					 String name  ="";
					 // The filter guarantees a four-character ".mp3" or ".MP3" ending, so dropping
					 // the last four characters gives the name without its extension; a file named
					 // just ".mp3" gives an empty baseName.
					 String baseName = file.getName().substring(0, (file.getName().length() - 4));
					 // Names without "__" get "title" and a single-space qname but no "name" key;
					 // names with it get "name" and "qname" but no "title".
					 if (!baseName.contains("__"))
					 {
						song.put("title", file.getName().substring(0, (file.getName().length() - 4)));
						song.put("qname", " ");
					 }
					 else
					 {
					 	try {
							// For example, "track__128k.mp3" gives name "track" and qname "128k".
							// The limit -1 keeps a trailing empty part, so "track__.mp3" gets an
							// empty qname.
							String[] parts = baseName.split("__", -1);
							name = parts[0];
							song.put("name", name);

							// parts[1] is only the text between the first and second "__", so
							// "a__b__c" gives qname "b" and drops "c".
							qua = parts[1];
							song.put("qname", qua);
						}
						catch (Exception e){
					 		e.printStackTrace();
						}
					 }


					// Holds the local file path on the device, not a web address.
					song.put("url", file.getPath());

					// Adding each song to SongList
					songsList.add(song);
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		// return songs list array

		return songsList;
	}

	class FileExtensionFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// The check covers only these two spellings, so files ending in ".Mp3" or ".mP3" are
			// skipped.
			return (name.endsWith(".mp3") || name.endsWith(".MP3"));
		}
	}



}
