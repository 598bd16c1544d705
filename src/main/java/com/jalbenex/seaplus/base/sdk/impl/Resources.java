/*
 * Holds the message texts in a static per-language map built once when the class loads, and serves
 * them by integer index through getString. The static block fills TABLES with put calls: English
 * covers the runs 0 to 12, 32 to 63 and 78 to 84, and each other language starts its puts at the
 * same three indices. mTable points at one language's map, and setLanguage swaps that pointer for
 * all later lookups in the process. In English, indices outside those runs, such as 13 or 70, are
 * never filled, so getString returns null for them.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import com.jalbenex.seaplus.Language;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's messages, one table of index to text per language. setLanguage picks the table that
 * getString reads; English until a language is set.
 */
public final class Resources {

	/**
	 * An EnumMap keyed by Language whose values map index to text. It has to be initialized before
	 * the static block runs, which its place above the block ensures, since static initializers
	 * run in source order.
	 */
	private static final Map<Language, Map<Integer, String>> TABLES = new EnumMap<Language, Map<Integer, String>>(Language.class);

	static {
		// put numbers the texts only by their position after the start index, so the trailing
		// comments record each text's index; inserting or removing a text shifts every later index
		// in the run.
		put(Language.EN, 0,
				"Are you sure you want to close?", // 0 close confirmation
				"Yes", // 1
				"No", // 2
				"OK", // 3 alert button
				"Cancel", // 4
				"Please wait", // 5 progress title
				"Loading...", // 6 progress message
				"Waiting for the payment result...", // 7 waiting dialog
				"Timed out waiting for the payment result.", // 8 error 2084
				"Payment successful.", // 9
				"No network connection.", // 10 error 16776960
				"The secure connection failed.", // 11 error 16776963
				"Unknown error"); // 12
		// Starts at 32, so a text's index is its position plus 32: the twelfth text, "merchantId
		// is required", lands at 43.
		put(Language.EN, 32,
				"Success", // 32 reason code 000
				"Invalid PIN.", // 33 100
				"This card has already been used.", // 34 101
				"Invalid merchant reference ID.", // 35 102
				"Invalid signature.", // 36 103
				"Invalid merchant ID.", // 37 104
				"Invalid input.", // 38 105
				"Invalid game ID.", // 39 106
				"Serial number not found.", // 40 107
				"Payment channel not found.", // 41 108
				"Transaction not found.", // 42 109
				"merchantId is required", // 43
				"secretKey is required", // 44
				"gameId is required", // 45
				"customerId is required", // 46
				"A prepaid card is required", // 47
				"refId is required", // 48
				"backUrl is required", // 49
				"Card number is required", // 50
				"Serial number is required", // 51
				"PIN is required", // 52
				"Card number", // 53 prepaid verify form
				"Serial number", // 54
				"PIN", // 55
				"Submit", // 56
				"priceId is required", // 57
				"The SIM operator is unavailable.", // 58 error 303
				"Your mobile operator does not support SMS billing.", // 59 error 306
				"partnerTransactionId is required", // 60
				"item is required", // 61
				"amount is required", // 62
				"partnerId is required"); // 63
		// Resumes at 78, leaving indices 64 to 77 empty in English.
		put(Language.EN, 78,
				"serviceId is required", // 78
				"secretKey is required", // 79
				"orderId is required", // 80
				"price and currency are required", // 81
				"content is required", // 82
				"userId is required", // 83
				"channel is required"); // 84

		// The other languages repeat the English start indices 0, 32 and 78 without per-text index
		// comments, so each translation is matched to its English counterpart purely by its order
		// in the list.
		put(Language.TH, 0, "คุณแน่ใจหรือไม่ว่าต้องการปิด?", "ใช่", "ไม่", "ตกลง", "ยกเลิก", "โปรดรอสักครู่",
				"กำลังโหลด...", "กำลังรอผลการชำระเงิน...", "หมดเวลารอผลการชำระเงิน", "ชำระเงินสำเร็จ",
				"ไม่มีการเชื่อมต่อเครือข่าย", "การเชื่อมต่อที่ปลอดภัยล้มเหลว", "ข้อผิดพลาดที่ไม่ทราบสาเหตุ");
		put(Language.TH, 32, "สำเร็จ", "PIN ไม่ถูกต้อง", "บัตรนี้ถูกใช้งานแล้ว", "รหัสอ้างอิงร้านค้าไม่ถูกต้อง",
				"ลายเซ็นไม่ถูกต้อง", "รหัสร้านค้าไม่ถูกต้อง", "ข้อมูลที่ป้อนไม่ถูกต้อง", "รหัสเกมไม่ถูกต้อง",
				"ไม่พบหมายเลขซีเรียล", "ไม่พบช่องทางการชำระเงิน", "ไม่พบรายการธุรกรรม",
				"ต้องระบุ merchantId", "ต้องระบุ secretKey", "ต้องระบุ gameId", "ต้องระบุ customerId",
				"ต้องเลือกบัตรเติมเงิน", "ต้องระบุ refId", "ต้องระบุ backUrl", "ต้องระบุหมายเลขบัตร",
				"ต้องระบุหมายเลขซีเรียล", "ต้องระบุ PIN", "หมายเลขบัตร", "หมายเลขซีเรียล", "PIN", "ยืนยัน",
				"ต้องระบุ priceId", "ไม่พบผู้ให้บริการซิม", "ผู้ให้บริการเครือข่ายของคุณไม่รองรับการชำระเงินผ่าน SMS",
				"ต้องระบุ partnerTransactionId", "ต้องระบุ item", "ต้องระบุ amount", "ต้องระบุ partnerId");
		put(Language.TH, 78, "ต้องระบุ serviceId", "ต้องระบุ secretKey", "ต้องระบุ orderId",
				"ต้องระบุ price และ currency", "ต้องระบุ content", "ต้องระบุ userId", "ต้องระบุ channel");

		put(Language.MS, 0, "Adakah anda pasti mahu menutup?", "Ya", "Tidak", "OK", "Batal", "Sila tunggu",
				"Memuatkan...", "Menunggu keputusan pembayaran...", "Masa menunggu keputusan pembayaran telah tamat.",
				"Pembayaran berjaya.", "Tiada sambungan rangkaian.", "Sambungan selamat gagal.",
				"Ralat tidak diketahui");
		put(Language.MS, 32, "Berjaya", "PIN tidak sah.", "Kad ini telah digunakan.",
				"ID rujukan pedagang tidak sah.", "Tandatangan tidak sah.", "ID pedagang tidak sah.",
				"Input tidak sah.", "ID permainan tidak sah.", "Nombor siri tidak ditemui.",
				"Saluran pembayaran tidak ditemui.", "Transaksi tidak ditemui.",
				"merchantId diperlukan", "secretKey diperlukan", "gameId diperlukan", "customerId diperlukan",
				"Kad prabayar diperlukan", "refId diperlukan", "backUrl diperlukan", "Nombor kad diperlukan",
				"Nombor siri diperlukan", "PIN diperlukan", "Nombor kad", "Nombor siri", "PIN", "Hantar",
				"priceId diperlukan", "Operator SIM tidak tersedia.", "Operator anda tidak menyokong pengebilan SMS.",
				"partnerTransactionId diperlukan", "item diperlukan", "amount diperlukan", "partnerId diperlukan");
		put(Language.MS, 78, "serviceId diperlukan", "secretKey diperlukan", "orderId diperlukan",
				"price dan currency diperlukan", "content diperlukan", "userId diperlukan", "channel diperlukan");

		put(Language.ID, 0, "Apakah Anda yakin ingin menutup?", "Ya", "Tidak", "OK", "Batal", "Harap tunggu",
				"Memuat...", "Menunggu hasil pembayaran...", "Waktu menunggu hasil pembayaran habis.",
				"Pembayaran berhasil.", "Tidak ada koneksi jaringan.", "Koneksi aman gagal.",
				"Kesalahan tidak diketahui");
		put(Language.ID, 32, "Berhasil", "PIN tidak valid.", "Kartu ini sudah digunakan.",
				"ID referensi merchant tidak valid.", "Tanda tangan tidak valid.", "ID merchant tidak valid.",
				"Input tidak valid.", "ID game tidak valid.", "Nomor seri tidak ditemukan.",
				"Saluran pembayaran tidak ditemukan.", "Transaksi tidak ditemukan.",
				"merchantId wajib diisi", "secretKey wajib diisi", "gameId wajib diisi", "customerId wajib diisi",
				"Kartu prabayar wajib dipilih", "refId wajib diisi", "backUrl wajib diisi", "Nomor kartu wajib diisi",
				"Nomor seri wajib diisi", "PIN wajib diisi", "Nomor kartu", "Nomor seri", "PIN", "Kirim",
				"priceId wajib diisi", "Operator SIM tidak tersedia.", "Operator Anda tidak mendukung tagihan SMS.",
				"partnerTransactionId wajib diisi", "item wajib diisi", "amount wajib diisi", "partnerId wajib diisi");
		put(Language.ID, 78, "serviceId wajib diisi", "secretKey wajib diisi", "orderId wajib diisi",
				"price dan currency wajib diisi", "content wajib diisi", "userId wajib diisi", "channel wajib diisi");

		put(Language.VI, 0, "Bạn có chắc chắn muốn đóng không?", "Có", "Không", "OK", "Hủy", "Vui lòng chờ",
				"Đang tải...", "Đang chờ kết quả thanh toán...", "Đã hết thời gian chờ kết quả thanh toán.",
				"Thanh toán thành công.", "Không có kết nối mạng.", "Kết nối bảo mật thất bại.",
				"Lỗi không xác định");
		put(Language.VI, 32, "Thành công", "Mã PIN không hợp lệ.", "Thẻ này đã được sử dụng.",
				"Mã tham chiếu của người bán không hợp lệ.", "Chữ ký không hợp lệ.", "Mã người bán không hợp lệ.",
				"Dữ liệu nhập không hợp lệ.", "Mã trò chơi không hợp lệ.", "Không tìm thấy số sê-ri.",
				"Không tìm thấy kênh thanh toán.", "Không tìm thấy giao dịch.",
				"merchantId là bắt buộc", "secretKey là bắt buộc", "gameId là bắt buộc", "customerId là bắt buộc",
				"Phải chọn thẻ trả trước", "refId là bắt buộc", "backUrl là bắt buộc", "Số thẻ là bắt buộc",
				"Số sê-ri là bắt buộc", "Mã PIN là bắt buộc", "Số thẻ", "Số sê-ri", "Mã PIN", "Gửi",
				"priceId là bắt buộc", "Không xác định được nhà mạng của SIM.",
				"Nhà mạng của bạn không hỗ trợ thanh toán qua SMS.",
				"partnerTransactionId là bắt buộc", "item là bắt buộc", "amount là bắt buộc", "partnerId là bắt buộc");
		put(Language.VI, 78, "serviceId là bắt buộc", "secretKey là bắt buộc", "orderId là bắt buộc",
				"price và currency là bắt buộc", "content là bắt buộc", "userId là bắt buộc", "channel là bắt buộc");
	}

	/**
	 * Initialized after the static block, so TABLES already holds the English map. If it were
	 * declared above the block, TABLES.get would run before any put, leave this null and make
	 * every getString throw NullPointerException until setLanguage is called.
	 */
	private static Map<Integer, String> mTable = TABLES.get(Language.EN);

	private Resources() {
	}

	/**
	 * Puts the texts under consecutive indices, starting at first.
	 */
	private static void put(Language language, int first, String... texts) {
		// Creates a language's map on its first put and reuses it afterwards, so the three calls
		// per language add to one map.
		Map<Integer, String> table = TABLES.get(language);
		if (table == null) {
			table = new HashMap<Integer, String>();
			TABLES.put(language, table);
		}
		for (int i = 0; i < texts.length; i++) {
			// HashMap.put replaces any text already at that index, so where two runs overlapped,
			// the later call's text would win.
			table.put(first + i, texts[i]);
		}
	}

	/**
	 * A null language means English, as in the requests.
	 */
	public static void setLanguage(Language language) {
		// Each Language constant has a table, so mTable is non-null after this call.
		mTable = TABLES.get(language == null ? Language.EN : language);
	}

	public static String getString(int index) {
		// Returns null for an index the current table lacks; nothing falls back to the English
		// table.
		return mTable.get(index);
	}
}
