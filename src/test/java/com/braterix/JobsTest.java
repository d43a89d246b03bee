/*
 * Starts the real server once and drives it over HTTP with java.net.http clients, checking the
 * outcome directly through the core classes. Each HttpClient acts as a separate browser whose
 * cookie jar holds one login session, so several users can act side by side. Redirects are not
 * followed, so tests assert on status codes and the Location header. Seed logins 1 foo, 2 toto and
 * 3 titi all use password pswd1, and seed exchanges 1 to 3 exist. Tests run in @Order sequence
 * against one shared database, so later tests see what earlier ones changed.
 */
package com.braterix;

import static org.junit.jupiter.api.Assertions.*;

import com.braterix.core.ExchangeCore;
import com.braterix.core.PokemonCore;
import com.braterix.core.UserCore;
import com.braterix.entity.ExchangeEntity;
import com.braterix.entity.PokemonEntity;
import com.braterix.entity.UserEntity;
import com.braterix.util.Scheduler;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import spark.Spark;

/**
 * One test per job of JOBS.md, through the running program. Tests read the seed data and change
 * only users and Pokémon they create, except job 7, which levels foo's raticate (data 2).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JobsTest {

	/**
	 * Expected redirects are built as URL + path, so the tests expect absolute Location headers on
	 * this host and port.
	 */
	static final String URL = "http://localhost:8081";
	/**
	 * Once true it stays true for the JVM's run, so a further call of start does not run
	 * StartServer.main again.
	 */
	private static boolean started;

	@BeforeAll
	static synchronized void start() {
		if (!started) {
			StartServer.main(new String[0]);
			// Blocks until Spark has bound its port, so the first request does not race the
			// server's start-up.
			Spark.awaitInitialization();
			started = true;
		}
	}

	/** A browser of its own: keeps its session cookie and does not follow redirects. */
	static HttpClient browser() {
		// A new CookieManager per client keeps sessions apart, and with redirects off a 3xx
		// response keeps its Location header for the test to read.
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();
	}

	static HttpResponse<String> get(HttpClient browser, String path) throws Exception {
		// HttpClient.send returns non-2xx responses instead of throwing, which lets tests assert
		// 401, 404 or 422.
		return browser.send(HttpRequest.newBuilder(URI.create(URL + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	static HttpResponse<String> post(HttpClient browser, String path, String form) throws Exception {
		// The form body is sent as written, without URL-encoding, so callers pass only values that
		// need none.
		return browser.send(HttpRequest.newBuilder(URI.create(URL + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
	}

	static String location(HttpResponse<String> response) {
		// null when there is no Location header, which makes a comparison with an expected URL
		// fail.
		return response.headers().firstValue("Location").orElse(null);
	}

	static HttpClient loggedIn(String mail, String pwd) throws Exception {
		HttpClient browser = browser();
		// The login response is not checked, so a wrong mail or password shows up only later, in
		// what this client is allowed to do.
		post(browser, "/login", "usermail=" + mail + "&userpwd=" + pwd);
		return browser;
	}

	/** A new user, mail name + "mail" and password "pw", owning one new Pokémon: {login, dataId}. */
	static int[] trainer(String name) throws Exception {
		UserCore.createUser(name, "pw", name + "mail");
		// The new login is found again by its mail, as the result of createUser is not used.
		int id = UserCore.getUserIdByMail(name + "mail");
		// Draws and stores one Pokémon, so the new user's list holds exactly one entry and get(0)
		// is that Pokémon.
		PokemonCore.getNewPokemon(id);
		return new int[] { id, PokemonCore.getPokemonByUser(id).get(0).getDataId() };
	}

	@Test @Order(1)
	void start_seedsAndServes() throws Exception {
		assertEquals(200, get(browser(), "/").statusCode());
		// Seed checks: login 3 is titi, data 4 belongs to toto (user 2), and exchange 3 exists,
		// which exchangeExist reports as 1.
		assertEquals("titi", UserCore.getUserById(3).getPseudo());
		assertEquals(2, PokemonCore.getOwnerId(4));
		assertEquals(1, ExchangeCore.exchangeExist(3));
	}

	@Test @Order(2)
	void frontPage() throws Exception {
		HttpClient browser = browser();
		String page = get(browser, "/").body();
		for (String part : List.of("action=\"/login\"", "action=\"/signup\"", "name=\"pseudo\"", "name=\"usermail\"", "name=\"userpwd\""))
			assertTrue(page.contains(part), part);
		// Once titi is logged in, / no longer shows the forms but redirects to titi's profile.
		post(browser, "/login", "usermail=titimail&userpwd=pswd1");
		assertEquals(URL + "/user/3", location(get(browser, "/")));
	}

	@Test @Order(3)
	void signUp() throws Exception {
		HttpResponse<String> response = post(browser(), "/signup", "pseudo=neo&usermail=neomail&userpwd=secret");
		// A successful sign-up sends the browser back to / instead of logging it in.
		assertEquals(URL + "/", location(response));
		int id = UserCore.getUserIdByMail("neomail");
		// $2a$ is the BCrypt prefix, so the password is not stored as typed.
		assertTrue(UserCore.getUserById(id).getHashpswd().startsWith("$2a$"));
		assertEquals(URL + "/user/" + id + "/newPkm", location(post(browser(), "/login", "usermail=neomail&userpwd=secret")));
		// 422 for a mail already in use, then for an empty pseudo, mail or password.
		assertEquals(422, post(browser(), "/signup", "pseudo=other&usermail=neomail&userpwd=x").statusCode());
		assertEquals(422, post(browser(), "/signup", "pseudo=&usermail=&userpwd=").statusCode());
		assertEquals(422, post(browser(), "/signup", "pseudo=ghost&usermail=&userpwd=").statusCode());
		assertEquals(422, post(browser(), "/signup", "pseudo=ghost&usermail=ghostmail&userpwd=").statusCode());
	}

	@Test @Order(4)
	void logIn() throws Exception {
		int id = trainer("job4")[0];
		// This first login leads to newPkm even though trainer already drew a Pokémon, so the
		// choice follows the last-connection date; the login sets it to today and the second login
		// goes to the profile.
		assertEquals(URL + "/user/" + id + "/newPkm", location(post(browser(), "/login", "usermail=job4mail&userpwd=pw")));
		UserEntity user = UserCore.getUserById(id);
		assertEquals(LocalDate.now(), LocalDate.ofInstant(user.getLastCoDate().toInstant(), ZoneId.systemDefault()));
		assertEquals(URL + "/user/" + id, location(post(browser(), "/login", "usermail=job4mail&userpwd=pw")));
		// A wrong password and an unknown mail both give 422.
		assertEquals(422, post(browser(), "/login", "usermail=job4mail&userpwd=bad").statusCode());
		assertEquals(422, post(browser(), "/login", "usermail=nobodymail&userpwd=pw").statusCode());
	}

	@Test @Order(5)
	void pokemonOfTheDay() throws Exception {
		// No trainer here: the user must start without Pokémon, so after the draw the list holds
		// only the drawn one.
		UserCore.createUser("job5", "pw", "job5mail");
		int id = UserCore.getUserIdByMail("job5mail");
		HttpClient browser = loggedIn("job5mail", "pw");
		// Drawing for another user is refused with 401, even with a session.
		assertEquals(401, get(browser, "/user/3/newPkm").statusCode());
		String page = get(browser, "/user/" + id + "/newPkm").body();
		List<PokemonEntity> owned = PokemonCore.getPokemonByUser(id);
		assertEquals(1, owned.size());
		PokemonEntity pkm = owned.get(0);
		// The page shows the stored row's sprite, name, level and gender, so what is shown is what
		// was kept.
		assertTrue(page.contains("<img src=\"" + pkm.getSprite() + "\" alt=\"" + pkm.getName() + "\"> " + pkm.getName() + ", level " + pkm.getLvl() + ", " + pkm.getGender()), page);
		// A second draw on the same day is refused and adds nothing.
		assertEquals(401, get(browser, "/user/" + id + "/newPkm").statusCode());
		assertEquals(1, PokemonCore.getPokemonByUser(id).size());
	}

	@Test @Order(6)
	void profile() throws Exception {
		HttpClient browser = loggedIn("totomail", "pswd1");
		String mine = get(browser, "/user/2").body();
		// Own profile: a level-up form and an exchange link per Pokémon, plus links to offers
		// made, offers received and the search.
		for (String part : List.of("<h1>toto</h1>", "action=\"/lvlup\"", "name=\"userid\" value=\"2\"", "name=\"dataId\" value=\"4\"",
				"href=\"/user/2/pokemon/4/exchange\"", "href=\"/user/2/exchangeOut\"", "href=\"/user/2/exchangeIn\"", "action=\"/userSearch\""))
			assertTrue(mine.contains(part), part);
		String theirs = get(browser, "/user/3").body();
		// Another user's profile shows titi's counts (2 Pokémon, 2 species, 1 shiny) and links to
		// ask for each Pokémon, but no level-up form.
		for (String part : List.of("<h1>titi</h1>", "2 Pokémon, 2 species, 1 shiny", "alt=\"bulbasaur\"", "href=\"/user/3/pokemon/5/exchange\"", "href=\"/user/3/exchangeOut\""))
			assertTrue(theirs.contains(part), part);
		assertFalse(theirs.contains("/lvlup"));
		assertEquals(404, get(browser, "/user/999").statusCode());
	}

	@Test @Order(7)
	void levelUp() throws Exception {
		// 401 without a session, when logged in as titi for foo's Pokémon, and for data 5, which
		// belongs to titi.
		assertEquals(401, post(browser(), "/lvlup", "userid=1&dataId=2").statusCode());
		HttpClient browser = loggedIn("foomail", "pswd1");
		int lvl = PokemonCore.getPokemonByDataId(2).getLvl();
		assertEquals(401, post(loggedIn("titimail", "pswd1"), "/lvlup", "userid=1&dataId=2").statusCode());
		assertEquals(401, post(browser, "/lvlup", "userid=1&dataId=5").statusCode());
		// A valid level-up redirects to foo's profile and raises the level by exactly one.
		assertEquals(URL + "/user/1", location(post(browser, "/lvlup", "userid=1&dataId=2")));
		assertEquals(lvl + 1, PokemonCore.getPokemonByDataId(2).getLvl());

		while (PokemonCore.lvlUpPokemonById(2) == 1);
		// The loop above runs while lvlUpPokemonById returns 1, which stops at level 100.
		assertEquals(100, PokemonCore.getPokemonByDataId(2).getLvl());
		HttpResponse<String> response = post(browser, "/lvlup", "userid=1&dataId=2");
		// At the cap the server answers 202 with a message instead of redirecting.
		assertEquals(202, response.statusCode());
		assertEquals("Already max level", response.body());

		while (UserCore.lvlup(1));
		// The loop above spends foo's level-up credits until UserCore.lvlup returns false, so this
		// request is refused for lack of credits.
		response = post(browser, "/lvlup", "userid=1&dataId=1");
		assertEquals(202, response.statusCode());
		assertEquals("You don't have any lvl up left", response.body());
	}

	@Test @Order(8)
	void dailyCreditReset() throws Exception {
		// Its credits are then all spent, so a later successful lvlup can only come from a reset.
		int id = trainer("job8")[0];
		while (UserCore.lvlup(id));
		new Scheduler().start();
		// The first reset runs at once, on the scheduler's thread.
		boolean reset = false;
		// Polls every 100 ms for up to 50 tries; the lvlup that sees the reset spends a credit, so
		// the count below starts at 1.
		for (int i = 0; i < 50 && !(reset = UserCore.lvlup(id)); i++)
			Thread.sleep(100);
		assertTrue(reset);
		int credits = 1;
		while (UserCore.lvlup(id))
			credits++;
		// A reset gives 5 credits.
		assertEquals(5, credits);
	}

	@Test @Order(9)
	void searchUsers() throws Exception {
		HttpClient browser = loggedIn("titimail", "pswd1");
		assertTrue(get(browser, "/userSearch?search=toto").body().contains("<a href=\"/user/2\">toto</a>"));
		// foo has no 1 in its pseudo, so the search does not go by pseudo alone.
		assertTrue(get(browser, "/userSearch?search=1").body().contains("<a href=\"/user/1\">foo</a>"));
		assertTrue(get(browser, "/userSearch?search=nobody").body().contains("No user found."));
		// An empty search is refused with 422.
		assertEquals(422, get(browser, "/userSearch?search=").statusCode());
	}

	@Test @Order(10)
	void backToMyProfile() throws Exception {
		// 401 without a session; with one, a redirect to the user's own profile.
		assertEquals(401, get(browser(), "/userRedirect").statusCode());
		assertEquals(URL + "/user/3", location(get(loggedIn("titimail", "pswd1"), "/userRedirect")));
	}

	@Test @Order(11)
	void openOffer() throws Exception {
		int[] me = trainer("job11");
		HttpClient browser = loggedIn("job11mail", "pw");
		String form = get(browser, "/user/" + me[0] + "/pokemon/" + me[1] + "/exchange").body();
		for (String part : List.of("action=\"/user/" + me[0] + "/exchangeOut/new\"", "name=\"dataId\" value=\"" + me[1] + "\"",
				"name=\"pkmName\"", "name=\"anyPkm\"", "name=\"pkmLvl\"", "name=\"anyLvl\"", "name=\"pkmShiny\""))
			assertTrue(form.contains(part), part);

		String path = "/user/" + me[0] + "/exchangeOut/new", dataId = "dataId=" + me[1];
		// nopemon names no species and 101 is above the level range; both give 422.
		assertEquals(422, post(browser, path, dataId + "&pkmName=nopemon&pkmLvl=5").statusCode());
		assertEquals(422, post(browser, path, dataId + "&pkmName=&anyPkm=on&pkmLvl=101").statusCode());
		// ExchangeCore takes an empty pkmName as any species, so this 422 rests on the missing
		// anyPkm box.
		assertEquals(422, post(browser, path, dataId + "&pkmName=&pkmLvl=5").statusCode());
		assertEquals(URL + "/user/" + me[0], location(post(browser, path, dataId + "&pkmName=pikachu&pkmLvl=10")));
		// With anyPkm and anyLvl ticked the wish is stored as species 0 and level 0, and the
		// pkmShiny box gives true.
		assertEquals(URL + "/user/" + me[0], location(post(browser, path, dataId + "&pkmName=&anyPkm=on&pkmLvl=&anyLvl=on&pkmShiny=on")));

		List<ExchangeEntity> made = ExchangeCore.getExchangesByUser(me[0]);
		assertEquals(2, made.size());
		PokemonEntity wanted = made.get(0).getIdPkm2();
		// getExchanges orders by id, so get(0) is the pikachu offer: species 25, level 10, not
		// shiny as the box was absent.
		assertEquals(List.of(25, 10, false), List.of(wanted.getId(), wanted.getLvl(), wanted.getShiny()));
		wanted = made.get(1).getIdPkm2();
		assertEquals(List.of(0, 0, true), List.of(wanted.getId(), wanted.getLvl(), wanted.getShiny()));
		// The offered Pokémon is the one from the form's dataId field.
		assertEquals(me[1], made.get(1).getPkm1().getDataId());
	}

	@Test @Order(12)
	void directProposal() throws Exception {
		int[] me = trainer("job12"), other = trainer("job12b");
		HttpClient browser = loggedIn("job12mail", "pw");
		String base = "/user/" + other[0] + "/pokemon/" + other[1] + "/exchange";
		String theirs = PokemonCore.getPokemonByDataId(other[1]).getName(), mine = PokemonCore.getPokemonByDataId(me[1]).getName();

		String page = get(browser, base).body();
		// Their Pokémon's page links to choosePkm, where the proposer picks one of theirs.
		assertTrue(page.contains("alt=\"" + theirs + "\"") && page.contains("href=\"" + base + "/choosePkm\""), page);
		page = get(browser, base + "/choosePkm").body();
		assertTrue(page.contains("alt=\"" + mine + "\"") && page.contains("action=\"" + base + "/selected/" + me[1] + "\""), page);
		// 404 when the data id in the path is not owned by the user in the path: me[1] is job12's.
		assertEquals(404, get(browser, "/user/" + other[0] + "/pokemon/" + me[1] + "/exchange/choosePkm").statusCode());
		// selected shows both Pokémon and the form whose valided post makes the proposal.
		page = post(browser, base + "/selected/" + me[1], "").body();
		assertTrue(page.contains("alt=\"" + theirs + "\"") && page.contains("alt=\"" + mine + "\"") && page.contains("action=\"" + base + "/valided/" + me[1] + "\""), page);
		assertEquals(URL + "/user/" + me[0], location(post(browser, base + "/valided/" + me[1], "")));

		// The proposal is stored with job12 as user1 and job12b's Pokémon as the second side, so
		// it shows among job12b's incoming exchanges.
		ExchangeEntity exchange = ExchangeCore.getExchangesToUser(other[0]).get(0);
		assertEquals(List.of(me[0], me[1], other[1]), List.of(exchange.getUser1().getLogin(), exchange.getPkm1().getDataId(), exchange.getDataPkm2().getDataId()));
	}

	@Test @Order(13)
	void viewExchange() throws Exception {
		HttpClient browser = browser();
		// Exchange pages need no login; seed exchange 3 is toto's open offer for any shiny
		// Pokémon.
		String page = get(browser, "/exchange/3").body();
		assertTrue(page.contains("toto offers <img src=\"/pokemonSprite/719.png\" alt=\"diancie\">") && page.contains("wants: any species, level 0 minimum, shiny"), page);
		page = get(browser, "/exchange/2").body();
		// Seed exchange 2 is foo's direct proposal to toto; a shiny offered Pokémon takes its
		// sprite from the shiny folder.
		assertTrue(page.contains("foo offers <img src=\"/pokemonSprite/shiny/431.png\" alt=\"glameow\">") && page.contains("for toto's <img src=\"/pokemonSprite/745.png\""), page);
		int[] me = trainer("job13");
		// Wants pikachu at level 10, not shiny; the </p> right after the level shows no shiny
		// mention follows.
		ExchangeCore.createNewExchange(me[0], me[1], "pikachu", 10, false);
		page = get(browser, "/exchange/" + ExchangeCore.getExchangesByUser(me[0]).get(0).getId()).body();
		assertTrue(page.contains("wants: pikachu, level 10 minimum</p>"), page);
	}

	@Test @Order(14)
	void offersOfAUser() throws Exception {
		// Listing a user's offers needs a session.
		assertEquals(401, get(browser(), "/user/1/exchangeOut").statusCode());
		String theirs = get(loggedIn("titimail", "pswd1"), "/user/1/exchangeOut").body();
		assertTrue(theirs.contains("href=\"/exchange/1\"") && theirs.contains("href=\"/exchange/2\""), theirs);
		// A visitor gets a select link only for open offer 1, carrying its wish as query
		// parameters; direct proposal 2 gets no select link and no cancel form.
		assertTrue(theirs.contains("href=\"/exchange/1/selectPokemon?pkmId=0&pkmLvl=0&pkmShiny=false\""), theirs);
		assertFalse(theirs.contains("/exchange/2/selectPokemon") || theirs.contains("canceled"), theirs);
		String mine = get(loggedIn("foomail", "pswd1"), "/user/1/exchangeOut").body();
		// The owner gets cancel forms for both offers and no select link.
		assertTrue(mine.contains("action=\"/exchange/1/canceled\"") && mine.contains("action=\"/exchange/2/canceled\""), mine);
		assertFalse(mine.contains("selectPokemon"), mine);
	}

	@Test @Order(15)
	void offersToMe() throws Exception {
		HttpClient browser = loggedIn("totomail", "pswd1");
		String page = get(browser, "/user/2/exchangeIn").body();
		// toto sees accept and refuse forms for foo's proposal 2 but nothing for toto's own open
		// offer 3.
		assertTrue(page.contains("action=\"/exchange/2/accepted\"") && page.contains("action=\"/exchange/2/refused\""), page);
		assertFalse(page.contains("/exchange/3/"), page);
		// Another user's incoming list is refused with 401.
		assertEquals(401, get(browser, "/user/1/exchangeIn").statusCode());
	}

	@Test @Order(16)
	void answerOpenOffer() throws Exception {
		int[] offerer = trainer("job16"), me = trainer("job16b");
		// Wants any species at level 0, not shiny, so job16b's one Pokémon qualifies.
		ExchangeCore.createNewExchange(offerer[0], offerer[1], "", 0, false);
		String exchange = "/exchange/" + ExchangeCore.getExchangesByUser(offerer[0]).get(0).getId();
		HttpClient browser = loggedIn("job16bmail", "pw");

		// 412 when pkmLvl and pkmShiny are missing; 404 below for an unknown exchange.
		assertEquals(412, get(browser, exchange + "/selectPokemon?pkmId=0").statusCode());
		assertEquals(404, get(browser, "/exchange/99999/selectPokemon?pkmId=0&pkmLvl=0&pkmShiny=false").statusCode());
		String page = get(browser, exchange + "/selectPokemon?pkmId=0&pkmLvl=0&pkmShiny=false").body();
		// The choice page lists job16b's Pokémon, each in a form posting its dataId to offer.
		assertTrue(page.contains("action=\"" + exchange + "/offer\"><input type=\"hidden\" name=\"dataId\" value=\"" + me[1] + "\""), page);
		page = post(browser, exchange + "/offer", "dataId=" + me[1]).body();
		assertTrue(page.contains("action=\"" + exchange + "/accepted\"><input type=\"hidden\" name=\"dataId\" value=\"" + me[1] + "\""), page);
		// Data 5 is titi's, not job16b's, so accepting with it gives 401.
		assertEquals(401, post(browser, exchange + "/accepted", "dataId=5").statusCode());
		// Acceptance redirects to userRedirect, swaps the two owners and deletes the exchange row.
		assertEquals(URL + "/userRedirect", location(post(browser, exchange + "/accepted", "dataId=" + me[1])));

		assertEquals(me[0], PokemonCore.getOwnerId(offerer[1]));
		assertEquals(offerer[0], PokemonCore.getOwnerId(me[1]));
		assertTrue(ExchangeCore.getExchangesByUser(offerer[0]).isEmpty());
	}

	@Test @Order(17)
	void acceptProposal() throws Exception {
		int[] proposer = trainer("job17"), me = trainer("job17b");
		// Two identical proposals for the same two Pokémon; ordered by id, the first is accepted
		// and the second goes stale.
		assertEquals(1, ExchangeCore.createNewExchange(proposer[0], proposer[1], me[0], me[1]));
		ExchangeCore.createNewExchange(proposer[0], proposer[1], me[0], me[1]);
		List<ExchangeEntity> toMe = ExchangeCore.getExchangesToUser(me[0]);
		int exchange = toMe.get(0).getId(), stale = toMe.get(1).getId();
		HttpClient browser = loggedIn("job17bmail", "pw");

		// Only the receiver may accept: 401 without a session and for the proposer, and ownership
		// stays unchanged.
		assertEquals(401, post(browser(), "/exchange/" + exchange + "/accepted", "").statusCode());
		assertEquals(401, post(loggedIn("job17mail", "pw"), "/exchange/" + exchange + "/accepted", "").statusCode());
		assertEquals(proposer[0], PokemonCore.getOwnerId(proposer[1]));
		assertEquals(URL + "/userRedirect", location(post(browser, "/exchange/" + exchange + "/accepted", "")));
		assertEquals(me[0], PokemonCore.getOwnerId(proposer[1]));
		assertEquals(proposer[0], PokemonCore.getOwnerId(me[1]));
		// After the swap the row is gone, which exchangeExist reports as 2.
		assertEquals(2, ExchangeCore.exchangeExist(exchange));
		// stale names the same Pokémon, now with swapped owners, so the ownership check in
		// ExchangeDAO.doExchange fails, nothing moves and the server answers 500.
		assertEquals(500, post(browser, "/exchange/" + stale + "/accepted", "").statusCode());
		assertEquals(me[0], PokemonCore.getOwnerId(proposer[1]));

		// Accepting the deleted exchange again also gives 500 with the failure text.
		HttpResponse<String> response = post(browser, "/exchange/" + exchange + "/accepted", "");
		assertEquals(500, response.statusCode());
		assertEquals("The exchange failed", response.body());
	}

	@Test @Order(18)
	void refuseAndCancel() throws Exception {
		int[] proposer = trainer("job18"), me = trainer("job18b");
		ExchangeCore.createNewExchange(proposer[0], proposer[1], me[0], me[1]);
		// One direct proposal and one open offer, both of job18's one Pokémon.
		ExchangeCore.createNewExchange(proposer[0], proposer[1], "", 0, false);
		List<ExchangeEntity> made = ExchangeCore.getExchangesByUser(proposer[0]);
		// Ordered by id, made.get(0) is the proposal.
		int proposal = made.get(0).getId(), offer = made.get(1).getId();

		// 401 without a session, and for titi, who is neither receiver nor offerer.
		assertEquals(401, post(browser(), "/exchange/" + proposal + "/refused", "").statusCode());
		assertEquals(401, post(browser(), "/exchange/" + offer + "/canceled", "").statusCode());
		HttpClient stranger = loggedIn("titimail", "pswd1");
		assertEquals(401, post(stranger, "/exchange/" + proposal + "/refused", "").statusCode());
		assertEquals(401, post(stranger, "/exchange/" + offer + "/canceled", "").statusCode());
		// The receiver refuses the proposal and the offerer cancels the offer; both redirect to
		// userRedirect and delete the row.
		assertEquals(URL + "/userRedirect", location(post(loggedIn("job18bmail", "pw"), "/exchange/" + proposal + "/refused", "")));
		assertEquals(URL + "/userRedirect", location(post(loggedIn("job18mail", "pw"), "/exchange/" + offer + "/canceled", "")));
		assertTrue(ExchangeCore.getExchangesByUser(proposer[0]).isEmpty());
	}
}
