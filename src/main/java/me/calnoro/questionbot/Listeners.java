/*
 * Screens non-op players' chat lines and private-message commands against the configured Questions
 * list, and answers or kicks them using the matching entry from Answers. Each handler reads the
 * plugin config through Main.getInstance(), so it relies on onEnable having set that instance
 * first. A question and the player's text go through the same normalization chain before a plain
 * substring test. That chain lowercases, removes punctuation, spaces and digits, and swaps or
 * drops a few words. Questions and answers are paired by the number before their colon, and a
 * per-event flag stops further answers once one has been acted on.
 */
package me.calnoro.questionbot;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Registered with Bukkit by Main.onEnable through getListenersInstance; it keeps no state of its
 * own, so each event is judged on config values read at that moment.
 */
public class Listeners implements Listener {

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		// Operators are never filtered, and the check comes before any config lookup.
		if(event.getPlayer().isOp()) return;
		if(Main.getInstance().getConfig().getBoolean("BlockQuestionsBeingAskedInChat") == true) {
			// Set once an answer is sent or a kick scheduled; every later inner pass then breaks
			// at its first check, so at most one answer goes out per message.
			boolean TheySaidIt = false;
			// Every question is tried against every answer and only the pair whose leading numbers
			// agree is acted on, so an answer need not sit at the same list position as its
			// question.
			for(String questions : Main.getInstance().getConfig().getStringList("Questions")) {
				for(String answers : Main.getInstance().getConfig().getStringList("Answers")) {

					// Reassigning the loop variable keeps the space-free form for the rest of this
					// question's answer loop, and the "*" kick marker survives here for the later
					// check.
					questions = questions.replaceAll(" ", "");
					// Example: "1:*op me" becomes "opme", because the colon, asterisk and digit
					// are all removed, so neither the number nor the kick marker takes part in
					// matching; "fucking" turns into "really" just before "really" is dropped, so
					// both vanish.
					String questionsEdited = questions.toLowerCase().replaceAll(">", "")
							.replaceAll("<", "").replaceAll("#", "")
							.replaceAll("~", "").replaceAll("@", "")
							.replaceAll("'", "").replaceAll(":", "")
							.replaceAll(";", "").replaceAll("\\]", "")
							.replaceAll("\\[", "").replaceAll("\\}", "")
							.replaceAll("\\{", "").replaceAll("\\)", "")
							.replaceAll("\\(", "").replaceAll("[*]", "")
							.replaceAll("&", "").replaceAll("\\^", "").replaceAll("%", "")
							.replaceAll("[`]", "").replaceAll("[\u00ac]", "").replaceAll("[-]", "")
							.replaceAll("[+]", "").replaceAll("[=]", "").replaceAll("[_]", "")
							.replaceAll("[$]", "").replaceAll("\u00a3", "").replaceAll("\"", "").toLowerCase()
							.replaceAll("[!]", "").replaceAll("[,]", "").replaceAll("[.]", "")
							.replaceAll("[0-9]", "").replaceAll("&", "§").replaceAll("[?]", "")
							.replaceAll("[*]", "").replaceAll("[:]", "")
							.replaceAll("this", "the").replaceAll("can", "may")
							.replaceAll("could", "may").replaceAll("wanna", "want")
							.replaceAll("fucking", "really").replaceAll("really", "")
							.replaceAll("wat", "what").replaceAll("sucky", "")
							.replaceAll("plx", "").replaceAll("plz", "")
							.replaceAll("please", "").replaceAll(" ", "");

					// The message goes through the same steps so both sides compare alike; "Can
					// you OP me please?" ends as "mayyouopme", which contains "opme", because
					// spaces are removed before "can" becomes "may" and "please" is dropped.
					String message = event.getMessage().toLowerCase().replaceAll(">", "")
							.replaceAll("<", "").replaceAll("#", "")
							.replaceAll("~", "").replaceAll("@", "")
							.replaceAll("'", "").replaceAll(":", "")
							.replaceAll(";", "").replaceAll("\\]", "")
							.replaceAll("\\[", "").replaceAll("\\}", "")
							.replaceAll("\\{", "").replaceAll("\\)", "")
							.replaceAll("\\(", "").replaceAll("[*]", "")
							.replaceAll("&", "").replaceAll("\\^", "")
							.replaceAll("%", "").replaceAll("[`]", "")
							.replaceAll("[\u00ac]", "").replaceAll("[-]", "")
							.replaceAll("[+]", "").replaceAll("[=]", "")
							.replaceAll("[_]", "").replaceAll("[$]", "")
							.replaceAll("\u00a3", "").replaceAll("\"", "")
							.toLowerCase().replaceAll("[!]", "").replaceAll("[,]", "")
							.replaceAll("[.]", "").replaceAll(" ", "").replaceAll("[?]", "")
							.replaceAll("[0-9]", "").replaceAll("this", "the").replaceAll("can", "may")
							.replaceAll("could", "may").replaceAll("wanna", "want")
							.replaceAll("fucking", "really").replaceAll("really", "")
							.replaceAll("wat", "what").replaceAll("sucky", "")
							.replaceAll("plx", "").replaceAll("plz", "").replaceAll("please", "")
							.toLowerCase();

					if(TheySaidIt) break;
					// A substring test, so extra words before or after the question still count as
					// a match.
					if(message.contains(questionsEdited)) {
						// An empty normalized question would be contained in every message, so
						// such an entry ends this question's answer loop instead of being acted
						// on.
						if(questionsEdited.equals("") || questionsEdited == null) break;
						// Cancelling happens as soon as the text matches, before the numbers are
						// compared, so it applies even if no answer carries the same number.
						if(Main.getInstance().getConfig().getBoolean("CancelTheirQuestionBeingSent") == true)
							event.setCancelled(true);
						// Letters are removed, then everything from the colon to the last
						// non-letter; "10:&cNo" gives "10:&" and then "10", while "3:Hi" gives
						// "3:" with the colon left for the next step to drop.
						String questionnum = questions.replaceAll("[A-Za-z]", "").replaceAll(":.*[^A-Za-z]", "");
						String answernum = answers.replaceAll("[A-Za-z]", "").replaceAll(":.*[^A-Za-z]", "");
						// An entry with no digits before its colon makes parseInt throw
						// NumberFormatException, which propagates out of the handler and ends
						// checking for this message.
						int QInt = Integer.parseInt(questionnum.replaceAll("[:]", "")
								.replaceAll(" ", ""));
						int AInt = Integer.parseInt(answernum.replaceAll("[:]", "")
								.replaceAll(" ", ""));

						if(AInt == QInt) {
							TheySaidIt = true;
							// An asterisk anywhere in the question entry makes it a kick entry
							// instead of a reply.
							if(questions.contains("*")) {
								// Chat events are async, so the kick has to run on the main thread
								Bukkit.getScheduler()
								.runTask(Main.getInstance(), new Runnable() {
									@Override
									public void run() {
										// The leading number and its colon are stripped and &
										// becomes the § colour code, so "10:&cNo" is shown as
										// "§cNo".
										event.getPlayer().kickPlayer(ChatColor.RED + answers.replaceFirst("[0-9]*[:]", "")
												.replaceAll("&", "§").replaceAll("[*]", ""));
									}});
							} else {
								// The reply drops the leading "N:" and turns & into § colour
								// codes; the break moves on to the next question, whose first pass
								// stops on TheySaidIt.
								event.getPlayer().sendMessage(ChatColor.RED + answers.replaceFirst("[0-9]*[:]", "")
										.replaceAll("&", "§"));
								break;
							}
						}
					}
				}
			}  
		}
	}

	/**
	 * Handles message commands that take no player name, listed under MsgCommandNoUsernameArgs;
	 * everything after the command and one space counts as the message, and a "**" entry also bans
	 * by name before kicking.
	 */
	@EventHandler
	public void onPlayerCommandNoUsernameArgs(PlayerCommandPreprocessEvent event) {
		boolean TheySaidIt = false;
		for(String MsgCmdNoUsernameArgs : Main.getInstance().getConfig().getStringList("MsgCommandNoUsernameArgs")) {
			// Ops skip every listed command, so for them nothing below runs.
			if(event.getPlayer().isOp()) continue;
			// A plain prefix test: any command text beginning with the listed string counts.
			if(event.getMessage().startsWith(MsgCmdNoUsernameArgs) && Main.getInstance().getConfig().getBoolean("BlockQuestionsBeingAskedInMsgs") == true) {
				for(String questions : Main.getInstance().getConfig().getStringList("Questions")) {
					for(String answers : Main.getInstance().getConfig().getStringList("Answers")) {
						// replaceAll treats the listed command as a regular expression and removes
						// each occurrence, then the space after it is dropped; "/r can i be op"
						// with "/r" leaves "can i be op".
						String Msg = event.getMessage().replaceAll(MsgCmdNoUsernameArgs, "");
						Msg = Msg.replaceFirst(" ", "");
						Msg = Msg.toLowerCase().replaceAll(">", "")
								.replaceAll("<", "").replaceAll("#", "")
								.replaceAll("~", "").replaceAll("@", "")
								.replaceAll("'", "").replaceAll(":", "")
								.replaceAll(";", "").replaceAll("\\]", "")
								.replaceAll("\\[", "").replaceAll("\\}", "")
								.replaceAll("\\{", "").replaceAll("\\)", "")
								.replaceAll("\\(", "").replaceAll("[*]", "")
								.replaceAll("&", "").replaceAll("\\^", "")
								.replaceAll("%", "").replaceAll("[`]", "")
								.replaceAll("[\u00ac]", "").replaceAll("[-]", "")
								.replaceAll("[+]", "").replaceAll("[=]", "")
								.replaceAll("[_]", "").replaceAll("[$]", "")
								.replaceAll("\u00a3", "").replaceAll("\"", "")
								.toLowerCase().replaceAll("[!]", "")
								.replaceAll("[,]", "").replaceAll("[.]", "")
								.replaceAll(" ", "").replaceAll("[?]", "")
								.replaceAll("[0-9]", "").replaceAll("this", "the")
								.replaceAll("can", "may")
								.replaceAll("could", "may")
								.replaceAll("sucky", "")
								.replaceAll("wanna", "want")
								.replaceAll("fucking", "really")
								.replaceAll("really", "")
								.replaceAll("wat", "what")
								.replaceAll("plx", "").replaceAll("plz", "")
								.replaceAll("please", "").toLowerCase();

						questions = questions.replaceAll(" ", "");
						String questionsEdited = questions.toLowerCase().replaceAll(">", "")
								.replaceAll("<", "").replaceAll("#", "")
								.replaceAll("~", "").replaceAll("@", "")
								.replaceAll("'", "").replaceAll(":", "")
								.replaceAll(";", "").replaceAll("\\]", "")
								.replaceAll("\\[", "").replaceAll("\\}", "")
								.replaceAll("\\{", "").replaceAll("\\)", "")
								.replaceAll("\\(", "").replaceAll("[*]", "")
								.replaceAll("&", "").replaceAll("\\^", "").replaceAll("%", "")
								.replaceAll("[`]", "").replaceAll("[\u00ac]", "").replaceAll("[-]", "")
								.replaceAll("[+]", "").replaceAll("[=]", "").replaceAll("[_]", "")
								.replaceAll("[$]", "").replaceAll("\u00a3", "").replaceAll("\"", "").toLowerCase()
								.replaceAll("[!]", "").replaceAll("[,]", "").replaceAll("[.]", "")
								.replaceAll("[0-9]", "").replaceAll("&", "§").replaceAll("[?]", "")
								.replaceAll("[*]", "").replaceAll("[:]", "")
								.replaceAll("this", "the").replaceAll("can", "may")
								.replaceAll("could", "may").replaceAll("wanna", "want")
								.replaceAll("fucking", "really").replaceAll("really", "")
								.replaceAll("wat", "what").replaceAll("sucky", "")
								.replaceAll("plx", "").replaceAll("plz", "")
								.replaceAll("please", "").replaceAll(" ", "");			

						if(TheySaidIt) break;
						// Here the empty check comes before the substring test, since an empty
						// question is contained in any message.
						if(questionsEdited.equals("") || questionsEdited == null) break;
						if(Msg.contains(questionsEdited)) {
							if(Main.getInstance().getConfig().getBoolean("CancelTheirQuestionBeingSent") == true)
								event.setCancelled(true);
							String questionnum = questions.replaceAll("[A-Za-z]", "").replaceAll(":.*[^A-Za-z]", "");
							String answernum = answers.replaceAll("[A-Za-z]", "").replaceAll(":.*[^A-Za-z]", "");
							int QInt = Integer.parseInt(questionnum.replaceAll("[:]", "")
									.replaceAll(" ", ""));
							int AInt = Integer.parseInt(answernum.replaceAll("[:]", "")
									.replaceAll(" ", ""));

							if(AInt == QInt) {
								TheySaidIt = true;
								if(questions.contains("*")) {
									// A double asterisk also adds a name ban with no expiry date
									// and "Console" as its source, before the kick.
									if(questions.contains("**")) {
										Bukkit.getBanList(BanList.Type.NAME).addBan(event.getPlayer().getName(), "You said something in chat you shouldn't have", null, "Console");
									}
									// The kick text drops the leading "N:", turns & into § and
									// strips the asterisks.
									event.getPlayer().kickPlayer(ChatColor.RED + answers.replaceFirst("[0-9]*[:]", "")
											.replaceAll("&", "§").replaceAll("[*]", ""));
									break;
								} else {
									event.getPlayer().sendMessage(ChatColor.RED + answers.replaceFirst("[0-9]*[:]", "")
											.replaceAll("&", "§"));
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Handles message commands that name a target player first, listed under MsgCommands; the
	 * command and the name are cut away before matching, and a kick entry here kicks without
	 * banning.
	 */
	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		boolean theysaidit = false;
		for(String msgCommand : Main.getInstance().getConfig().getStringList("MsgCommands")) {
			if(event.getPlayer().isOp()) continue;
			if(event.getMessage().startsWith(msgCommand) && Main.getInstance().getConfig().getBoolean("BlockQuestionsBeingAskedInMsgs") == true) {

				for(String questions : Main.getInstance().getConfig().getStringList("Questions")) {
					for(String answers : Main.getInstance().getConfig().getStringList("Answers")) {
						// Strip the command and the target player's name, leaving only the message text
						String Message = event.getMessage().replaceAll(msgCommand, "#").replaceFirst(" ", "");
						Message = Message.replaceAll("[?]", "").replaceFirst(" ", ";").replaceAll("#.*?;", "");
						Message = Message.toLowerCase().replaceAll(">", "")
								.replaceAll("<", "").replaceAll("#", "")
								.replaceAll("~", "").replaceAll("@", "")
								.replaceAll("'", "").replaceAll(":", "")
								.replaceAll(";", "").replaceAll("\\]", "")
								.replaceAll("\\[", "").replaceAll("\\}", "")
								.replaceAll("\\{", "").replaceAll("\\)", "")
								.replaceAll("\\(", "").replaceAll("[*]", "")
								.replaceAll("&", "").replaceAll("\\^", "")
								.replaceAll("%", "").replaceAll("[`]", "")
								.replaceAll("[\u00ac]", "").replaceAll("[-]", "")
								.replaceAll("[+]", "").replaceAll("[=]", "")
								.replaceAll("[_]", "").replaceAll("[$]", "")
								.replaceAll("\u00a3", "").replaceAll("\"", "")
								.toLowerCase().replaceAll("[!]", "")
								.replaceAll("[,]", "").replaceAll("[.]", "")
								.replaceAll(" ", "").replaceAll("[?]", "")
								.replaceAll("[0-9]", "").replaceAll("this", "the")
								.replaceAll("can", "may")
								.replaceAll("could", "may")
								.replaceAll("wanna", "want")
								.replaceAll("fucking", "really")
								.replaceAll("really", "")
								.replaceAll("wat", "what")
								.replaceAll("sucky", "")
								.replaceAll("plx", "").replaceAll("plz", "")
								.replaceAll("please", "").toLowerCase();

						questions = questions.replaceAll(" ", "");   	
						String questionsEdited = questions.toLowerCase().replaceAll(">", "")
								.replaceAll("<", "").replaceAll("#", "")
								.replaceAll("~", "").replaceAll("@", "")
								.replaceAll("'", "").replaceAll(":", "")
								.replaceAll(";", "").replaceAll("\\]", "")
								.replaceAll("\\[", "").replaceAll("\\}", "")
								.replaceAll("\\{", "").replaceAll("\\)", "")
								.replaceAll("\\(", "").replaceAll("[*]", "")
								.replaceAll("&", "").replaceAll("\\^", "")
								.replaceAll("%", "").replaceAll("[`]", "")
								.replaceAll("[\u00ac]", "").replaceAll("[-]", "")
								.replaceAll("[+]", "").replaceAll("[=]", "")
								.replaceAll("[_]", "").replaceAll("[$]", "")
								.replaceAll("\u00a3", "").replaceAll("\"", "")
								.toLowerCase().replaceAll("[!]", "")
								.replaceAll("[,]", "").replaceAll("[.]", "")
								.replaceAll("[0-9]", "").replaceAll("&", "§")
								.replaceAll("[?]", "").replaceAll("[*]", "")
								.replaceAll("[:]", "").replaceAll("this", "the")
								.replaceAll("can", "may")
								.replaceAll("could", "may")
								.replaceAll("wanna", "want")
								.replaceAll("fucking", "really")
								.replaceAll("really", "")
								.replaceAll("wat", "what")
								.replaceAll("sucky", "")
								.replaceAll("plx", "").replaceAll("plz", "")
								.replaceAll("please", "").replaceAll(" ", "");

						if(theysaidit) break;
						if(Message.contains(questionsEdited)) {
							// Empty questions are only caught after the substring test, which they
							// always pass.
							if(questionsEdited.equals("") || questionsEdited == null) break;
							if(Main.getInstance().getConfig().getBoolean("CancelTheirQuestionBeingSent") == true)
								event.setCancelled(true);
							String questionnum = questions.replaceAll("[A-Za-z]", "").replaceAll(":.*[^A-Za-z]", "");
							String answernum = answers.replaceAll("[A-Za-z]", "").replaceAll(":.*[^A-Za-z]", "");
							int QInt = Integer.parseInt(questionnum.replaceAll("[:]", "")
									.replaceAll(" ", ""));
							int AInt = Integer.parseInt(answernum.replaceAll("[:]", "")
									.replaceAll(" ", ""));

							if((AInt == QInt) && !theysaidit) {
								theysaidit = true;
								if(questions.contains("*")) {
									event.getPlayer().kickPlayer(ChatColor.RED + answers.replaceFirst("[0-9]*[:]", "")
											.replaceAll("&", "§").replaceAll("[*]", ""));
									break;
								} else {
									// Both branches strip asterisks from the shown answer.
									event.getPlayer().sendMessage(ChatColor.RED + answers.replaceFirst("[0-9]*[:]", "")
											.replaceAll("&", "§").replaceAll("[*]", ""));
									break;
								}
							}
						}
					}
				}
			}
		}
	}
}
