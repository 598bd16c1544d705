/*
 * Takes JSON command strings from a page loaded into an IMolWebView and turns each one into a
 * CommandHolder for subclasses to act on. onCommand parses the text, and wrapCommand nests it
 * under the holder's tag and runs it through a JSONDataReader. onHandlerCommand then receives the
 * filled holder. It returns false here, as onCommand does for any text that is not a JSON object.
 * The holder maps known command and return-event strings to the Command and ReturnEvent enums and
 * gives plain access to the other fields. The constructor loads the URL at once.
 */
package com.jalbenex.seaplus.base.sdk.impl;

import com.jalbenex.seaplus.base.sdk.IMolWebView;
import com.jalbenex.seaplus.base.sdk.IMolWebViewPresenter;
import com.jalbenex.seaplus.tool.datareader.data.IDataHolder;
import com.jalbenex.seaplus.tool.datareader.data.IDataReaderOption;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataHolder;
import com.jalbenex.seaplus.tool.datareader.data.impl.DataReaderOption;
import com.jalbenex.seaplus.tool.datareader.data.impl.JSONDataReader;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMolWebViewPresenter implements IMolWebViewPresenter {

	private static final String CLOSE_COMMAND = "close";
	private static final String PURCHASE_RESULT_EVENT = "onPurchaseResult";
	private static final String ON_EVENT = "onEvent";
	private static final String ERROR_EVENT = "onError";

	/**
	 * Field keys the reader extracts into each CommandHolder; they match the key constants below.
	 */
	private static final String[] KEYS = new String[] { "command",
			"returnEvent", "txId", "priceId", "code", "desc" };

	private static final String PURCHASE_VIA_EASY_2_PAY_COMMAND = "purchaseViaEasy2pay";

	private static final String COMMAND = "command";
	private static final String RETURN_EVENT = "returnEvent";
	private static final String TXID = "txId";
	private static final String PRICE_ID = "priceId";
	private static final String CODE = "code";
	private static final String DESCRIPTION = "desc";

	public static enum Command {
		PurchaseViaEasy2Pay, Close
	}

	public static enum ReturnEvent {
		OnPurchaseResult, OnEvent, OnError;
	}

	public class CommandHolder extends DataHolder {

		/**
		 * The tag is COMMAND, so wrapCommand nests the incoming object under "command".
		 */
		private CommandHolder() {
			super(COMMAND, KEYS);
		}

		/**
		 * Lets the reader create fresh holders of this type.
		 */
		@Override
		public DataHolder initDataHolder() {
			return new CommandHolder();
		}

		/**
		 * Commands have no nested holders.
		 */
		@Override
		public IDataHolder getChildHolderByTag(String tagName) {
			return null;
		}

		public Command getCommand() {
			// An unknown or absent command string gives null, so handlers must check for it.
			String command = getString(COMMAND);
			if (PURCHASE_VIA_EASY_2_PAY_COMMAND.equals(command)) {
				return Command.PurchaseViaEasy2Pay;
			} else if (CLOSE_COMMAND.equals(command)) {
				return Command.Close;
			}
			return null;
		}

		public ReturnEvent getReturnEvent() {
			// Matching is exact and case-sensitive; any other value yields null.
			String returnEvent = getString(RETURN_EVENT);
			if (PURCHASE_RESULT_EVENT.equals(returnEvent)) {
				return ReturnEvent.OnPurchaseResult;
			} else if (ON_EVENT.equals(returnEvent)) {
				return ReturnEvent.OnEvent;
			} else if (ERROR_EVENT.equals(returnEvent)) {
				return ReturnEvent.OnError;
			}
			return null;
		}

		public String getTxId() {
			return getString(TXID);
		}

		public String getPriceId() {
			return getString(PRICE_ID);
		}

		public String getCode() {
			return getString(CODE);
		}

		public String getDescription() {
			return getString(DESCRIPTION);
		}
	}

	private IMolWebView mMolWebView;

	public BaseMolWebViewPresenter(String url, IMolWebView webView) {
		mMolWebView = webView;
		mMolWebView.loadUrl(url);
	}

	@Override
	public boolean onCommand(String json) {
		// Malformed JSON is logged and reported as unhandled by returning false.
		try {
			JSONObject jsonObject = new JSONObject(json);
			return onHandlerCommand(wrapCommand(jsonObject,
					new CommandHolder()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	// Wraps the raw command under the holder's tag so the reader can parse it
	@SuppressWarnings("unchecked")
	private <T extends DataHolder> T wrapCommand(JSONObject jsonObject,
			T dataHolder) {
		// For example, {"command":"close"} becomes {"command":{"command":"close"}}, so the reader
		// finds it under the holder's tag.
		JSONObject jsonCommand = new JSONObject();
		try {
			jsonCommand.put(dataHolder.getTagName(), jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		IDataReaderOption option = new DataReaderOption();
		option.setDataHolder(dataHolder);
		JSONDataReader<T> dataReader = new JSONDataReader<T>(option);
		dataReader.extractJSONObject(jsonCommand);
		// The first extracted holder is the parsed command.
		return (T) dataReader.getAllData().get(0);
	}

	/**
	 * Subclasses return true when they handle the command; the base handles none.
	 */
	protected boolean onHandlerCommand(CommandHolder commandHolder) {
		return false;
	}
}
