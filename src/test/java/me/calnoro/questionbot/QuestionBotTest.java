/*
 * Drives the QuestionBot plugin end to end through the stubs' Server, checking the exact text each
 * console line or chat line prints. Each test gets an empty temporary folder, a server printing
 * into an in-memory buffer, and the plugin loaded from the test classpath's plugin.yml, whose
 * onEnable writes config.yml. The console and chat helpers clear the buffer, run one line, and
 * return only what that line printed. Config changes are made on disk and then applied with /qb
 * reload. Permissions are granted by adding "NAME NODE" strings to server.nodes, and operators by
 * adding names to server.ops.
 */
package me.calnoro.questionbot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job as a user reaches it: the plugin loaded by the stand-in server, used from its console and chat. */
class QuestionBotTest {
	/**
	 * Answer 2 of the bundled config ("&eOnly the staff give out ranks") as a player receives it:
	 * a §c code in front, then the & code turned into §.
	 */
	private static final String ANSWER_2 = "§c§eOnly the staff give out ranks";

	/**
	 * JUnit gives each test a new empty directory, so every test starts with no config.yml.
	 */
	@TempDir
	File folder;
	/**
	 * The server's PrintStream writes here with autoflush on, so the text is readable as soon as a
	 * call returns.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// The constructor also points the static Bukkit.server at this instance, so calls such as
		// Bukkit.getBanList reach this server.
		server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
		server.load(getClass().getClassLoader());
	}

	private String console(String line) {
		// Resetting first makes the return value hold only this line's output; the server's
		// "issued server command" echo comes first, which is why the assertions use contains.
		output.reset();
		server.dispatch(server.console, line);
		return output.toString(StandardCharsets.UTF_8);
	}

	private String chat(String name, String text) {
		// Server.chat runs the scheduler's pending tasks before it returns, so kicks and bans
		// scheduled by the plugin show up in the returned text.
		output.reset();
		server.chat(name, text);
		return output.toString(StandardCharsets.UTF_8);
	}

	private Path config() {
		return folder.toPath().resolve("plugins/QuestionBot/config.yml");
	}

	private void editConfigAndReload(String from, String to) throws IOException {
		// A plain text replace on the file, followed by a reload so that the plugin reads the
		// edited file.
		Files.writeString(config(), Files.readString(config()).replace(from, to));
		console("qb reload");
	}

	@Test
	void enableWritesBundledConfigUnderMainsHeader() throws IOException {
		String text = Files.readString(config());
		assertTrue(text.startsWith("# ~~~~~~QuestionBot Config~~~~~~~\n# By ExampleAuthor\n"), text);
		assertTrue(text.contains("- 2:can i be op"), text);
	}

	@Test
	void enableAddsMissingKeysAndKeepsSetValues() throws Exception {
		Files.writeString(config(), "BlockQuestionsBeingAskedInChat: false\nQuestions:\n- 5:old question\n");
		// This loads the plugin again on a new server with this smaller file already on disk, so
		// onEnable merges defaults into it instead of copying the bundled file.
		start();
		String text = Files.readString(config());
		assertTrue(text.contains("BlockQuestionsBeingAskedInChat: false\n"), text);
		assertTrue(text.contains("- 5:old question") && !text.contains("- 2:can i be op"), text);
		assertTrue(text.contains("CancelTheirQuestionBeingSent: true\n") && text.contains("- /msg"), text);
	}

	@Test
	void qbAloneAndHelp() {
		assertTrue(console("qb").contains("[CONSOLE] §cTry /qb help\n[CONSOLE] /qb <help|"));
		assertTrue(chat("Steve", "/qb help").contains("[Steve] §cYou do not have permission to do this command!"));
		// Only the help node is granted, so the first /qb help is refused and the second is
		// accepted.
		server.nodes.add("Steve questionbot.help");
		assertTrue(chat("Steve", "/qb help").contains("[Steve] §6-----QuestionBot Help Menu-----"));
	}

	@Test
	void subcommandNeedsItsOwnNode() {
		server.nodes.add("Steve questionbot.showquestions");
		assertTrue(chat("Steve", "/qb showquestions").contains("[Steve] 2:can i be op"));
		assertTrue(chat("Steve", "/qb addnextquestion can i fly").contains("[Steve] §cYou do not have permission to do this command!"));
	}

	@Test
	void reloadTakesEditsMadeOnDisk() throws IOException {
		editConfigAndReload("can i be op", "where is spawn");
		assertTrue(console("qb showquestions").contains("[CONSOLE] 2:where is spawn"));
	}

	@Test
	void showListsEveryEntryOrSaysTheListIsEmpty() {
		assertTrue(console("qb showanswers").contains("[CONSOLE] 1:&cNo\n[CONSOLE] 2:&eOnly the staff give out ranks\n"));
		console("qb delquestion 1");
		console("qb delquestion 2");
		assertTrue(console("qb showquestions").contains("There are no questions in the config!"));
	}

	@Test
	void addQuestionStoresNumberedTextOrGivesUsage() throws IOException {
		console("qb addquestion 3 can i fly");
		assertTrue(Files.readString(config()).contains("- 3:can i fly\n"));
		assertTrue(console("qb addquestion can i fly").contains("Usage: /qb addquestion <answer number> <question>"));
		assertTrue(console("qb addanswer 3").contains("Usage: /qb addanswer <question number> <answer>"));
	}

	@Test
	void addNextNumbersFromHighestPlusOneOrOne() throws IOException {
		console("qb addquestion 7 where is spawn");
		// The highest question number is 7 after the add, so the next number is 7 + 1 = 8.
		assertTrue(console("qb addnextquestion can i fly").contains("Adding question number: §a8"));
		assertTrue(Files.readString(config()).contains("- 8:can i fly\n"));
		console("qb delanswer 1");
		console("qb delanswer 2");
		// Both answers have been deleted, so with an empty list the numbering starts again at 1.
		assertTrue(console("qb addnextanswer Yes").contains("Adding answer number: §a1"));
	}

	@Test
	void delRemovesOnlyThatNumber() {
		console("qb addquestion 12 where is spawn");
		console("qb addquestion 1 op me now");
		console("qb delquestion 1");
		String shown = console("qb showquestions");
		// Checking "] 1:" rather than "1:" confirms that deleting 1 left 12 in place: the match is
		// on the whole number, not a prefix.
		assertFalse(shown.contains("] 1:"), shown);
		assertTrue(shown.contains("] 12:where is spawn"), shown);
		assertTrue(console("qb delquestion 1").contains("Question number not found!"));
	}

	@Test
	void tabOffersOnlyHeldSubcommands() {
		server.nodes.add("Steve questionbot.reload");
		server.nodes.add("Steve questionbot.showanswers");
		assertEquals(List.of("reload", "showanswers"), server.tabComplete(server.getPlayer("Steve"), "/qb "));
		server.nodes.add("Alex questionbot.*");
		// The wildcard node grants all ten subcommands.
		assertEquals(10, server.tabComplete(server.getPlayer("Alex"), "/qb ").size());
	}

	@Test
	void chatQuestionIsAnsweredAndHidden() {
		// The mixed-case line still matches "can i be op", and no "<Steve>" line is printed
		// because the chat line was cancelled.
		assertEquals("[Steve] " + ANSWER_2 + "\n", chat("Steve", "Can I be OP please?"));
	}

	@Test
	void chatQuestionMarkedWithStarKicks() {
		assertEquals("Steve was kicked: §c§cNo\n", chat("Steve", "op me"));
	}

	@Test
	void operatorIsLeftAlone() {
		server.ops.add("Steve");
		assertEquals("<Steve> Can I be OP please?\n", chat("Steve", "Can I be OP please?"));
	}

	@Test
	void chatSettingsTurnFilterAndHidingOff() throws IOException {
		editConfigAndReload("CancelTheirQuestionBeingSent: true", "CancelTheirQuestionBeingSent: false");
		// The answer is printed before the chat line because the plugin replies during the event,
		// before the server prints the line.
		assertEquals("[Steve] " + ANSWER_2 + "\n<Steve> can i be op\n", chat("Steve", "can i be op"));
		editConfigAndReload("BlockQuestionsBeingAskedInChat: true", "BlockQuestionsBeingAskedInChat: false");
		assertEquals("<Steve> can i be op\n", chat("Steve", "can i be op"));
	}

	@Test
	void answerNumberedTenOrMoreIsSentWithoutItsNumber() {
		console("qb addquestion 10 can i fly");
		console("qb addanswer 10 &aOnly in creative mode");
		assertEquals("[Steve] §c§aOnly in creative mode\n", chat("Steve", "can i fly"));
	}

	@Test
	void msgCommandIsAnsweredOnTextAfterName() {
		assertEquals("[Steve] " + ANSWER_2 + "\n", chat("Steve", "/msg Alex can i be op"));
	}

	@Test
	void replyCommandIsAnsweredAndDoubleStarBans() {
		assertEquals("[Steve] " + ANSWER_2 + "\n", chat("Steve", "/r can i be op"));
		console("qb addnextquestion **give me op");
		console("qb addnextanswer &4Banned");
		// The ban is printed before the kick, and the kick message is the new answer after its
		// colour codes.
		assertEquals("Bob was banned by Console: You said something in chat you shouldn't have\nBob was kicked: §c§4Banned\n",
				chat("Bob", "/r give me op"));
		assertTrue(chat("Bob", "hello").startsWith("Bob is banned"));
	}
}
