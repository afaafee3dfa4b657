/*
 * Handles the /qb command, which maintains two numbered lists, "Questions" and "Answers", stored
 * as "number:text" strings in the plugin configuration reached through Main.getInstance().
 * onCommand matches the first argument to a subcommand without regard to case, checks op status or
 * a permission, and then lists, deletes or appends entries. Every change is written back with set
 * and then persisted with saveConfig. The add subcommands either take an explicit number or, in
 * the "next" forms, use one more than the highest number already in the list. onTabComplete offers
 * the first-argument subcommand names that a player holds permission for.
 */
package me.calnoro.questionbot;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * The Bukkit interface is written with its full name because this class has the same simple name,
 * CommandExecutor.
 */
public class CommandExecutor implements org.bukkit.command.CommandExecutor, TabCompleter {
	/**
	 * Returns true only when a subcommand finishes its work. Usage errors, permission denials,
	 * empty lists and numbers that are not found all return false, and a false result in Bukkit
	 * also shows the sender the usage text registered for the command.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		// Only the "qb" command is handled here; any other command name falls straight to the
		// final return false.
		if (command.getName().equalsIgnoreCase("qb")) {
			if (args.length == 0) {
				//Sender did /qb
				sender.sendMessage(ChatColor.RED + "Try /qb help");
				// A bare /qb counts as a failed use, so the hint is followed by the registered
				// usage text.
				return false;
			} else {
				//Sender entered something after /qb
				if(sender.hasPermission("questionbot.help") || sender.hasPermission("questionbot.*")){
					//Check permission
					if (args[0].equalsIgnoreCase("help")) {
						// Help is gated only by questionbot.help or the wildcard, not by op status
						// as the other subcommands are. Senders without help permission still
						// reach the subcommand chain below, because this block only intercepts
						// "help".
						sender.sendMessage(ChatColor.GOLD + "-----QuestionBot Help Menu-----");
						sender.sendMessage(ChatColor.RED + "/qb reload" + ChatColor.WHITE + " Reload the config.");
						sender.sendMessage(ChatColor.RED + "/qb delquestion" + ChatColor.WHITE + " Delete a question in the config.");
						sender.sendMessage(ChatColor.RED + "/qb delanswer" + ChatColor.WHITE + " Delete an answer in the config");
						sender.sendMessage(ChatColor.RED + "/qb addquestion" + ChatColor.WHITE + " Add a question to the config.");
						sender.sendMessage(ChatColor.RED + "/qb addanswer" + ChatColor.WHITE + " Add an answer to the config.");
						sender.sendMessage(ChatColor.RED + "/qb addnextquestion" + ChatColor.WHITE + " Add the next question (use this then /qb addnextanswer to add a new question that will be answered).");
						sender.sendMessage(ChatColor.RED + "/qb addnextanswer" + ChatColor.WHITE + " Add the next answer (use this then /qb addnextquestion to add a new question that will be answered).");
						sender.sendMessage(ChatColor.RED + "/qb showquestions" + ChatColor.WHITE + " Shows questions in the config.");
						sender.sendMessage(ChatColor.RED + "/qb showanswers" + ChatColor.WHITE + " Shows answers in the config.");
						return true;
					}
				}else{
					// A denied "help" does not return here. It runs through the chain, where no
					// branch matches "help", and ends at the final return false.
					if(args[0].equalsIgnoreCase("help")){
						sender.sendMessage(ChatColor.RED + "You do not have permission to do this command!");
					}
				}
				// Each branch of this nested else chain accepts op status, the questionbot.*
				// wildcard, or the subcommand's own permission.
				if (args[0].equalsIgnoreCase("Reload")) {
					//One of the subcommands entered is ReLoAd
					if(sender.isOp() || sender.hasPermission("questionbot.*") || sender.hasPermission("questionbot.reload")){
						// The confirmation and log line go out before reloadConfig rereads the
						// configuration file.
						sender.sendMessage(ChatColor.RED + "QuestionBot Config Reloaded");
						Main.getInstance().getLogger().info("QuestionBot Config Reloaded");
						Main.getInstance().reloadConfig();
						return true;
					}else{
						sender.sendMessage(ChatColor.RED + "You do not have permission to do this command!");
						return false;
					}
				} else {
					if (args[0].equalsIgnoreCase("ShowQuestions")) {
						//One of the subcommands entered is ShowQuestions
						if(sender.isOp() || sender.hasPermission("questionbot.*") || sender.hasPermission("questionbot.showquestions")){
							// An empty list is reported as a failure, so the sender also sees the
							// usage text.
							if (Main.getInstance().getConfig().getStringList("Questions").isEmpty() == true) {
								sender.sendMessage(ChatColor.RED + "There are no questions in the config!");
								return false;
							} else {
								sender.sendMessage(ChatColor.RED + "Showing all questions in the config:");
								// Entries are sent exactly as stored, number prefix included, for
								// example "3:how are you".
								for (String questions : Main.getInstance().getConfig().getStringList("Questions")) {
									sender.sendMessage(questions);
								}
								return true;
							}
						}else{
							sender.sendMessage(ChatColor.RED + "You do not have permission to do this command!");
							return false;
						}
					}else {
						if (args[0].equalsIgnoreCase("ShowAnswers")) {
							//One of the subcommands entered is ShowAnswers
							if(sender.isOp() || sender.hasPermission("questionbot.*") || sender.hasPermission("questionbot.showanswers")){
								if (Main.getInstance().getConfig().getStringList("Answers").isEmpty() == true) {
									sender.sendMessage(ChatColor.RED + "There are no answers in the config!");
									return false;
								} else {
									sender.sendMessage(ChatColor.RED + "Showing all answers in the config:");
									for (String answers : Main.getInstance().getConfig().getStringList("Answers")) {
										sender.sendMessage(answers);
									}
									return true;
								}
							}else{
								sender.sendMessage(ChatColor.RED + "You do not have permission to do this command!");
								return false;
							}
						}else {
							if (args[0].equalsIgnoreCase("DelQuestion")) {
								//One of the subcommands entered is DelQuestion
								if(sender.isOp() || sender.hasPermission("questionbot.*") || sender.hasPermission("questionbot.delquestion")){
									// The question number is required as the second argument.
									if (args.length < 2) {
										sender.sendMessage(ChatColor.RED + "Usage: /qb delquestion <question number>");
										return false;
									}
									// Only digits are accepted. No range limit is needed because
									// the number is compared as a text prefix and never parsed.
									if (!args[1].matches("^[0-9]*$")) {
										sender.sendMessage(ChatColor.RED + "Usage: /qb delquestion <question number>");
										return false;
									}
									int matches = 0;
									// The prefix includes the colon, so "1" matches "1:hi" but not
									// "12:yo". With ["1:hi","12:yo","1:hey"], deleting 1 removes
									// two entries and leaves ["12:yo"].
									for (String questions : Main.getInstance().getConfig().getStringList("Questions")) {
										if (questions.startsWith(args[1] + ":")) {
											// Each match rereads the list from the config, removes
											// one occurrence of that entry, writes the list back
											// and saves. Two matching entries therefore cause two
											// removals and two saves, and matches counts them.
											List<String> list = Main.getInstance().getConfig().getStringList("Questions");
											list.remove(questions);
											Main.getInstance().getConfig().set("Questions", list);
											// ------Now that the question has been deleted in RAM, lets save it to disk------
											Main.getInstance().saveConfig();
											matches++;
										}
									}
									// When nothing matched, the config has not been touched or
									// saved.
									if (matches == 0) {
										sender.sendMessage(ChatColor.RED + "Question number not found!");
										return false;
									}
									// By this point every matching entry has already been removed
									// and saved.
									sender.sendMessage(ChatColor.RED + "Deleting all questions with the question number: " + ChatColor.GREEN + args[1]);
									Main.getInstance().getLogger().info("Deleting all questions with the question number: " + args[1]);
									return true;
								}else{
									sender.sendMessage(ChatColor.RED + "You do not have permission to do this command!");
									return false;
								}
							} else {
								if (args[0].equalsIgnoreCase("DelAnswer")) {
									//One of the subcommands entered is DelAnswer
									if(sender.isOp() || sender.hasPermission("questionbot.*") || sender.hasPermission("questionbot.delanswer")){
										// Same checks as DelQuestion, applied to the "Answers"
										// list.
										if (args.length < 2) {
											sender.sendMessage(ChatColor.RED + "Usage: /qb delanswer <answer number>");
											return false;
										}
										if (!args[1].matches("^[0-9]*$")) {
											sender.sendMessage(ChatColor.RED + "Usage: /qb delanswer <answer number>");
											return false;
										}
										int matches = 0;
										for (String answers : Main.getInstance().getConfig().getStringList("Answers")) {
											// Same colon-terminated prefix match as for questions,
											// so answer 2 does not match "21:...".
											if (answers.startsWith(args[1] + ":")) {
												List<String> list = Main.getInstance().getConfig().getStringList("Answers");
												list.remove(answers);
												Main.getInstance().getConfig().set("Answers", list);
												// ------Now that the answer has been deleted in RAM, lets save it to disk------
												Main.getInstance().saveConfig();
												matches++;
											}
										}
										if (matches == 0) {
											sender.sendMessage(ChatColor.RED + "Answer number not found!");
											return false;
										}
										sender.sendMessage(ChatColor.RED + "Deleting all answers with the answer number: " + ChatColor.GREEN + args[1]);
										Main.getInstance().getLogger().info("Deleting all answers with the answer number: " + args[1]);
										return true;
									}else{
										sender.sendMessage(ChatColor.RED + "You do not have permission to do this command!");
										return false;
									}
								} else {
									if (args[0].equalsIgnoreCase("AddQuestion")) {
										//One of the subcommands entered is AddQuestion
										if(sender.isOp() || sender.hasPermission("questionbot.*") || sender.hasPermission("questionbot.addquestion")){
											// At least a number and one word of text are required.
											if (args.length < 3) {
												sender.sendMessage(ChatColor.RED + "Usage: /qb addquestion <answer number> <question>");
												return false;
											}
											// The limit of one to nine digits keeps every stored
											// number below Integer.MAX_VALUE, so the parseInt in
											// the "next" subcommands can read it back. Because the
											// value is digits only, its later use as a regex in
											// replaceFirst matches it literally.
											if (!args[1].matches("^[0-9]{1,9}$")) {
												sender.sendMessage(ChatColor.RED + "Usage: /qb addquestion <answer number> <question>");
												return false;
											}
											// Grab entire message
											StringBuilder sb = new StringBuilder();
											// The text is rebuilt starting at args[1], so the
											// number is its first word.
											for (int i = 1; i < args.length; i++) {
												sb.append(args[i]).append(" ");
											}
											String fullMessage = sb.toString().trim();
											// Remove the space after the number so the number can be stripped off below.
											fullMessage = fullMessage.replaceFirst(" ", "");
											List<String> list = Main.getInstance().getConfig().getStringList("Questions");
											// The entry is stored as "3:how are you". replaceFirst
											// removes only the first occurrence of the number,
											// which is the leading one, so digits inside the text
											// survive.
											list.add(args[1] + ":" + fullMessage.replaceFirst(args[1], ""));
											Main.getInstance().getConfig().set("Questions", list);
											// The sender is told and the line is logged before
											// saveConfig writes the change to disk.
											sender.sendMessage(ChatColor.RED + "Adding this question: " + ChatColor.GREEN + fullMessage.replaceFirst(args[1], "") + ChatColor.RED + " to answer number: " + ChatColor.GREEN + args[1]);
											Main.getInstance().getLogger().info("Adding this question: " + fullMessage.replaceFirst(args[1], "") + " to answer number: " + args[1]);
											// ------Now that the question has been added in RAM, lets save it to disk------
											Main.getInstance().saveConfig();
											return true;
										}else{
											sender.sendMessage(ChatColor.RED + "You do not have permission to do this command!");
											return false;
										}
									} else {
										if (args[0].equalsIgnoreCase("AddAnswer")) {
											//One of the subcommands entered is AddAnswer
											if(sender.isOp() || sender.hasPermission("questionbot.*") || sender.hasPermission("questionbot.addanswer")){
												// Same argument rules as AddQuestion, applied to the
												// "Answers" list.
												if (args.length < 3) {
													sender.sendMessage(ChatColor.RED + "Usage: /qb addanswer <question number> <answer>");
													return false;
												}
												if (!args[1].matches("^[0-9]{1,9}$")) {
													sender.sendMessage(ChatColor.RED + "Usage: /qb addanswer <question number> <answer>");
													return false;
												}
												// Grab entire message
												StringBuilder sb = new StringBuilder();
												for (int i = 1; i < args.length; i++) {
													sb.append(args[i]).append(" ");
												}
												String fullMessage = sb.toString().trim();
												// Remove the space after the number so the number can be stripped off below.
												fullMessage = fullMessage.replaceFirst(" ", "");
												List<String> list = Main.getInstance().getConfig().getStringList("Answers");
												list.add(args[1] + ":" + fullMessage.replaceFirst(args[1], ""));
												Main.getInstance().getConfig().set("Answers", list);
												sender.sendMessage(ChatColor.RED + "Adding this answer: " + ChatColor.GREEN + fullMessage.replaceFirst(args[1], "") + ChatColor.RED + " to question number: " + ChatColor.GREEN + args[1]);
												Main.getInstance().getLogger().info("Adding this answer: " + fullMessage.replaceFirst(args[1], "") + " to question number: " + args[1]);
												// ------Now that the answer has been added in RAM, lets save it to disk------
												Main.getInstance().saveConfig();
												return true;
											}else{
												sender.sendMessage(ChatColor.RED + "You do not have permission to do this command!");
												return false;
											}
										} else {
											if (args[0].equalsIgnoreCase("AddNextQuestion")) {
												//One of the subcommands entered is AddNextQuestion
												if(sender.isOp() || sender.hasPermission("questionbot.*") || sender.hasPermission("questionbot.addnextquestion")){
													// Only the text is given here; the number is
													// computed from the existing questions.
													if (args.length == 1) {
														sender.sendMessage(ChatColor.RED + "Usage: /qb addnextquestion <question the server will respond to>");
														return false;
													}
													// Grab entire message
													StringBuilder sb = new StringBuilder();
													// Every word after the subcommand becomes the text,
													// with no number word to strip.
													for (int i = 1; i < args.length; i++) {
														sb.append(args[i]).append(" ");
													}
													String fullMessage = sb.toString().trim();
													// We now have the question listed by the issuer of the command stored in a variable, which will be fed into a line in the config
													// At this point we need to check the config file for the number of the last question so we can use the next number.
													String questionnum;
													int QInt;
													// numbers gains one element per stored question, in
													// list order. ArrayUtils.add returns a new, longer
													// array on each call.
													int[] numbers = {};
													// Start cycle through questions
													for (String questions : Main.getInstance().getConfig().getStringList("Questions")) {
														// The number is extracted by removing ASCII letters,
														// then the span from the colon to the last
														// non-letter, then any spaces and colons. Example:
														// "3:top 10 tips" becomes "3: 10 " and then "3",
														// which parses to 3.
														questionnum = questions.replaceAll("[A-Za-z]", "");
														questionnum = questionnum.replaceAll(":.*[^A-Za-z]", "");
														// The remainder must be a plain decimal int. An
														// entry without such a prefix, or with one too large
														// for an int, makes parseInt throw
														// NumberFormatException out of onCommand.
														QInt = Integer.parseInt(questionnum.replaceAll(" ", "").replaceAll(":", ""));
														numbers = ArrayUtils.add(numbers, QInt);
													}
													int largest;
													int LargestPlusOne = 1;
													// The list is checked again before numbers[0] is
													// read, because numbers is empty exactly when the
													// list is. An empty list leaves the default of 1, so
													// the first question is numbered 1.
													if (Main.getInstance().getConfig().getStringList("Questions").isEmpty() == false) {
														largest = numbers[0];
														for (int i = 1; i < numbers.length; i++) {
															if (numbers[i] > largest) {
																largest = numbers[i];
															}
														}
														// For numbers [3,1,7] the new number is 8. Gaps
														// below the largest are never reused, but if 7 is
														// deleted the next question gets 4.
														LargestPlusOne = largest + 1;
													}
													String LargestPlusOneAsString;
													LargestPlusOneAsString = Integer.toString(LargestPlusOne);
													List<String> list = Main.getInstance().getConfig().getStringList("Questions");
													// Stored in the same "number:text" form that
													// DelQuestion and the extraction above rely on.
													list.add(LargestPlusOneAsString + ":" + fullMessage);
													Main.getInstance().getConfig().set("Questions", list);
													// ------Now that the next question has been added in RAM and we've obtained the number, lets save it to disk------
													sender.sendMessage(ChatColor.RED + "Adding question number: " + ChatColor.GREEN + LargestPlusOneAsString);
													Main.getInstance().getLogger().info("Adding question number: " + LargestPlusOneAsString);
													Main.getInstance().saveConfig();
													return true;
												}else{
													sender.sendMessage(ChatColor.RED + "You do not have permission to do this command!");
													return false;
												}
											} else {
												if (args[0].equalsIgnoreCase("AddNextAnswer")) {
													//One of the subcommands entered is AddNextAnswer
													if(sender.isOp() || sender.hasPermission("questionbot.*") || sender.hasPermission("questionbot.addnextanswer")){
														// Mirrors AddNextQuestion, but reads and writes the
														// "Answers" list.
														if (args.length == 1) {
															sender.sendMessage(ChatColor.RED + "Usage: /qb addnextanswer <response to question>");
															return false;
														}
														// Grab entire message
														StringBuilder sb = new StringBuilder();
														for (int i = 1; i < args.length; i++) {
															sb.append(args[i]).append(" ");
														}
														String fullMessage = sb.toString().trim();
														// We now have the answer listed by the issuer of the command stored in a variable, which will be fed into a line in the config
														// At this point we need to check the config file for the number of the last answer so we can use the next number.
														String answernum;
														int AInt;
														int[] numbers = {};
														// Start cycle through answers
														for (String answers : Main.getInstance().getConfig().getStringList("Answers")) {
															// Same number extraction as for questions. "2:see
															// page 5" becomes "2: 5" and then "2".
															answernum = answers.replaceAll("[A-Za-z]", "");
															answernum = answernum.replaceAll(":.*[^A-Za-z]", "");
															AInt = Integer.parseInt(answernum.replaceAll(" ", "").replaceAll(":", ""));
															numbers = ArrayUtils.add(numbers, AInt);
														}
														int largest;
														int LargestPlusOne = 1;
														// Same guard before numbers[0]; the first answer in
														// an empty list is numbered 1.
														if (Main.getInstance().getConfig().getStringList("Answers").isEmpty() == false) {
															largest = numbers[0];
															for (int i = 1; i < numbers.length; i++) {
																if (numbers[i] > largest) {
																	largest = numbers[i];
																}
															}
															LargestPlusOne = largest + 1;
														}
														String LargestPlusOneAsString;
														LargestPlusOneAsString = Integer.toString(LargestPlusOne);
														List<String> list = Main.getInstance().getConfig().getStringList("Answers");
														// Stored as "number:text", for example "4:the wiki
														// has it" when the largest existing answer number is
														// 3.
														list.add(LargestPlusOneAsString + ":" + fullMessage);
														Main.getInstance().getConfig().set("Answers", list);
														// ------Now that the next answer has been added in RAM and we've obtained the number, lets save it to disk------
														sender.sendMessage(ChatColor.RED + "Adding answer number: " + ChatColor.GREEN + LargestPlusOneAsString);
														Main.getInstance().getLogger().info("Adding answer number: " + LargestPlusOneAsString);
														// Saving comes last, after the sender and the log
														// have been told the new number.
														Main.getInstance().saveConfig();
														return true;
													}else{
														sender.sendMessage(ChatColor.RED + "You do not have permission to do this command!");
														return false;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		} 
		// Reached for commands other than qb, for "help" without permission, and for any unknown
		// subcommand.
		return false;
	}
	/**
	 * Builds the suggestions anew on each call. It does not filter by what has been typed so far,
	 * leaving any prefix filtering to the server.
	 */
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		List<String> newList = new ArrayList<String>();
		// Suggestions are made only for the first argument and only when the sender is a Player.
		if(command.getName().equalsIgnoreCase("qb") && args.length == 1 && sender instanceof Player){	
			// Only permissions decide what is offered. Op status is not consulted, unlike in
			// onCommand, so an op without these permissions is not shown the names.
			if(sender.hasPermission("questionbot.*")||sender.hasPermission("questionbot.reload")){newList.add("reload");}
			if(sender.hasPermission("questionbot.*")||sender.hasPermission("questionbot.help")){newList.add("help");}
			if(sender.hasPermission("questionbot.*")||sender.hasPermission("questionbot.delquestion")){newList.add("delquestion");}
			if(sender.hasPermission("questionbot.*")||sender.hasPermission("questionbot.delanswer")){newList.add("delanswer");}
			if(sender.hasPermission("questionbot.*")||sender.hasPermission("questionbot.addanswer")){newList.add("addanswer");}
			if(sender.hasPermission("questionbot.*")||sender.hasPermission("questionbot.addquestion")){newList.add("addquestion");}
			if(sender.hasPermission("questionbot.*")||sender.hasPermission("questionbot.addnextanswer")){newList.add("addnextanswer");}
			if(sender.hasPermission("questionbot.*")||sender.hasPermission("questionbot.addnextquestion")){newList.add("addnextquestion");}
			if(sender.hasPermission("questionbot.*")||sender.hasPermission("questionbot.showquestions")){newList.add("showquestions");}
			if(sender.hasPermission("questionbot.*")||sender.hasPermission("questionbot.showanswers")){newList.add("showanswers");}
			return newList;
		}
		// For console senders, later arguments or other commands, null is returned rather than an
		// empty list, which leaves completion to the server's default behaviour.
		return null;
	}
}
