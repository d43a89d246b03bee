/*
 * Runs the web server for a Pokémon trading site on Spark, mapping each URL to a handler. Handlers
 * read the logged-in user from the session attribute "user_id", check it, and pass request values
 * to the Core classes for status codes or to the GUI classes for page bodies. The int codes are
 * turned into the private enums by position, so the order of each enum's constants must match the
 * codes its Core method returns. Login must run first, because it is the only place that sets
 * "user_id" and the one-time "firstco" flag that the starter page needs.
 */
package com.braterix;

import com.braterix.core.ExchangeCore;
import com.braterix.core.PokemonCore;
import com.braterix.core.UserCore;
import com.braterix.dao._Initializer;
import com.braterix.entity.ExchangeEntity;
import com.braterix.gui.ExchangeGUI;
import com.braterix.gui.PokemonGUI;
import com.braterix.gui.UserGUI;
import com.braterix.gui.UtilGUI;

import spark.Spark;

public class StartServer {

    /**
     * Status of UserCore.login, read through Login.values()[result]: index 0 to 3 picks ERROR,
     * SUCCESS, FIRSTCO or INCORRECT, and any other result throws ArrayIndexOutOfBoundsException.
     * The value field is not used by that lookup, so only the order of the constants counts.
     */
    private enum Login{
        ERROR(0),
        SUCCESS(1),
        FIRSTCO(2),
        INCORRECT(3);

        private int value;

        private Login(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Status of the two ExchangeCore.createNewExchange overloads, read by position: 2 means the
     * wanted Pokémon is unknown, 3 means the level is not valid.
     */
    private enum InitiateExchange{
        ERROR(0),
        SUCCESS(1),
        INCORRECTPKM(2),
        INCORRECTLVL(3);

        private int value;

        private InitiateExchange(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Three-way status shared by userExist, exchangeExist and lvlUpPokemonById: 0 is a server
     * error, 1 success, 2 "not found" or "not possible".
     */
    private enum Base {
        ERROR(0),
        SUCCESS(1),
        FAILURE(2);

        private int value;

        private Base(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static void main(String[] args){

        // config de spark
        Spark.staticFiles.location("/static/");
        // Static files are served from the classpath folder /static/, so pages and assets bundled
        // there are reachable without a route.
        Spark.port(8081);

        // Initialisation des SGBD
        _Initializer.Init();

        // Récuption du profile d'un utilisateur (public)
        Spark.get("/user/:id",(req,res)-> {

                // A non-numeric :id makes Integer.parseInt throw NumberFormatException before any
                // lookup is done.
                int result = UserCore.userExist(Integer.parseInt(req.params(":id")));
                Base userStatus = Base.values()[result];

                switch (userStatus) {
                    case ERROR:
                        // Spark.halt throws to stop the request, so the case below is never
                        // reached and there is no fall-through.
                        Spark.halt(500,"Server error, please try again later");
                    case SUCCESS:
                        // Visitors whose session id equals the profile id get the editable "my
                        // profile" view; the session holds an Integer and equals compares it with
                        // the boxed parsed id, so for example 7 and "7" match.
                        if (req.session().attribute("user_id") != null && req.session().attribute("user_id").equals(Integer.parseInt(req.params(":id")))){
                            return UserGUI.getMyProfileById(Integer.parseInt(req.params(":id")));
                        }
                        else {
                            return UserGUI.getUserById(Integer.parseInt(req.params(":id")));
                        }
                    case FAILURE:
                        Spark.halt(404,"This user dosen't exist");
                }

            return null;
        });

        // Index
        Spark.get("/", (req,res) -> {
        	
        	// A logged-in visitor never sees the front page and is sent to their own profile, for
        	// example user 7 to /user/7.
        	if(req.session().attribute("user_id") != null) {
        		
        		int userId = req.session().attribute("user_id");
        		res.redirect("/user/"+String.valueOf(userId));
        		
        		return null;
        	}
        	else {
	        	String str = UtilGUI.frontPage();
	            if (str == null) {
	                res.status(404);
	                res.body("html not found");
	                return null;
	            }
	            else {
	                res.type("text/html");
	                res.status(200);
	                return str;
	            }
        	}
        });
        
        // Redirection vers user
        Spark.get("/userRedirect",(req,res) -> {
        	// The halt throws, so the unboxing of "user_id" below only runs when the attribute is
        	// set.
        	if(req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }
        	
        	int userId = req.session().attribute("user_id");
    		res.redirect("/user/"+String.valueOf(userId));
    		return null;
        });


        // Page Choix starter
        Spark.get("/user/:id/newPkm", (req,resp)-> {

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            int userId = req.session().attribute("user_id");
            int id = Integer.parseInt(req.params(":id"));

            // Only the owner of the profile may choose a starter; user 7 asking for /user/9/newPkm
            // gets 401.
            if (req.session().attribute("user_id") != null && userId != id){
                Spark.halt(401,"You are not welcome here");
            }

            // "firstco" is stored as the string "true" by the login route, so Boolean.parseBoolean
            // is needed here.
            if (req.session().attribute("firstco") != null && Boolean.parseBoolean(req.session().attribute("firstco"))){

                // The flag is cleared before the page is built, so the starter page is served once
                // per first login; a reload then gets 401.
                req.session().attribute("firstco","false");

                int result = UserCore.userExist(Integer.parseInt(req.params(":id")));
                Base userStatus = Base.values()[result];

                switch (userStatus) {
                    case ERROR:
                        Spark.halt(500,"Server error, please try again later");
                    case SUCCESS:
                        return PokemonGUI.getNewPokemon(req.session().attribute("user_id"));
                    case FAILURE:
                        Spark.halt(404,"This user dosen't exist");
                }
            }
            else {
                Spark.halt(401,"You are not welcome here");
            }

            return null;
        });

        Spark.get("/userSearch",(req,res) -> {

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            // The null check must come before isEmpty, which would otherwise throw on a request
            // without the parameter.
            if (req.queryParams("search") == null){
                Spark.halt(422,"You took a wrong turn");
            }

            if (req.queryParams("search").isEmpty()){
                Spark.halt(422,"Please enter a user id or pseudo");
            }

            return UserGUI.searchUser(req.queryParams("search"));
        });

        Spark.get("/exchange/:id/selectPokemon",(req,resp) -> {

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            // All three query values are required because they describe the Pokémon that the
            // exchange asks for and are passed on to the page builder.
            if(req.queryParams("pkmId") == null || req.queryParams("pkmLvl") == null || req.queryParams("pkmShiny") == null){
                Spark.halt(412,"We couln't process");
            }

            int result = ExchangeCore.exchangeExist(Integer.parseInt(req.params(":id")));
            Base exchangeStatus = Base.values()[result];

            int userId = req.session().attribute("user_id");

            switch (exchangeStatus) {
                case ERROR:
                    Spark.halt(500,"Server error, please try again later");
                case SUCCESS:
                    // pkmShiny becomes true only for "true" in any letter case; any other text
                    // counts as not shiny.
                    return PokemonGUI.getPokemonForExchange(Integer.parseInt(req.params("id")),userId,Integer.parseInt(req.queryParams("pkmId")),Integer.parseInt(req.queryParams("pkmLvl")),Boolean.parseBoolean(req.queryParams("pkmShiny")));
                case FAILURE:
                    Spark.halt(404,"This page dosen't exist");
            }

            return null;
        });

        Spark.get("/user/:userid/pokemon/:pkmid/exchange/choosePkm",(req,resp) -> {

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            // userId is the visitor and id is the owner of the Pokémon being asked for; they may
            // differ.
            int userId = req.session().attribute("user_id");
            int id = Integer.parseInt(req.params(":userid"));

            int result = UserCore.userExist(Integer.parseInt(req.params(":userid")));
            Base userStatus = Base.values()[result];

            switch (userStatus) {
                case ERROR:
                    Spark.halt(500,"Server error, please try again later");
                case SUCCESS:
                    // The page is only built when the Pokémon in the URL belongs to the user in
                    // the URL; otherwise the code halts with 404.
                    if(PokemonCore.isPokemonOwnedByUser(id,Integer.parseInt(req.params(":pkmid")))){
                        return PokemonGUI.getPokemonForNewExchangeOffer(id,userId,Integer.parseInt(req.params(":pkmid")));
                    }
                    Spark.halt(404,"This page dosen't exist");
                case FAILURE:
                    Spark.halt(404,"This page dosen't exist");
            }

            return null;
        });

        Spark.get("/user/:userid/pokemon/:pkmid/exchange",(req,resp) -> {

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            int userId = req.session().attribute("user_id");
            int id = Integer.parseInt(req.params(":userid"));

            // Owners see the page for offering their own Pokémon; other users see the offer page
            // with 0 as the chosen Pokémon, because none has been picked yet.
            if (userId == id){
                return ExchangeGUI.myNewExchange(userId,Integer.parseInt(req.params("pkmid")));
            }
            else {
                return ExchangeGUI.newExchange(id,Integer.parseInt(req.params("pkmid")),userId,0);
            }
        });

        Spark.post("/user/:userid/pokemon/:pkmid/exchange/selected/:pkmid2",(req,resp) -> {

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            int userId = req.session().attribute("user_id");

            // Same page as the exchange route, but with the visitor's chosen Pokémon pkmid2 in
            // place of the 0.
            return ExchangeGUI.newExchange(Integer.parseInt(req.params("userid")),Integer.parseInt(req.params("pkmid")),userId,Integer.parseInt(req.params("pkmid2")));
        });

        Spark.post("/user/:userid/pokemon/:pkmid/exchange/valided/:pkmid2",(req,resp) -> {

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            int userId = req.session().attribute("user_id");

            // The visitor (userId) offers their Pokémon pkmid2 for the owner's Pokémon pkmid; the
            // argument order is visitor, visitor's Pokémon, owner, owner's Pokémon.
            int result = ExchangeCore.createNewExchange(userId,Integer.parseInt(req.params(":pkmid2")),Integer.parseInt(req.params(":userid")),Integer.parseInt(req.params(":pkmid")));
            InitiateExchange exchangeStatus = InitiateExchange.values()[result];

            switch (exchangeStatus) {
                case ERROR:
                    Spark.halt(500,"Server error, please try again later");
                case SUCCESS:
                    // Only SUCCESS reaches the return with a redirect; every other case halts with
                    // an error.
                    resp.redirect("/user/"+String.valueOf(userId));
                    break;

                case INCORRECTPKM:
                    Spark.halt(422,"This pokemon doesn't exist");
                case INCORRECTLVL:
                    Spark.halt(422,"Non valid level");
            }

            return null;
        });

        Spark.post("/user/:id/exchangeOut/new",(req,resp) -> {

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            if (req.queryParams("dataId") == null){
                Spark.halt(422,"Please select a pokemon to exchange");
            }

            int userId = req.session().attribute("user_id");
            int id = Integer.parseInt(req.params(":id"));

            if (req.session().attribute("user_id") != null && userId != id){
                Spark.halt(401,"You are not welcome here");
            }

            // Each of the two criteria needs either its "any" box or a filled field; for example
            // anyPkm ticked and pkmLvl "12" passes, while both empty level inputs give 422.
            if((req.queryParams("anyPkm") == null && req.queryParams("pkmName").isEmpty()) || (req.queryParams("anyLvl") == null && req.queryParams("pkmLvl").isEmpty())){
                Spark.halt(422,"Please enter information about the pokemon you want");
            }

            // An empty name is sent as "" and an empty level as 0, which go to ExchangeCore as
            // "any Pokémon" and "any level" when the matching box is ticked.
            String pkmName = "";
            if(!req.queryParams("pkmName").isEmpty()){
                pkmName = req.queryParams("pkmName");
            }

            int pkmLvl = 0;
            if(!req.queryParams("pkmLvl").isEmpty()){
                pkmLvl = Integer.parseInt(req.queryParams("pkmLvl"));
            }

            // A checkbox is only sent when ticked, so shiny is true exactly when the parameter is
            // present at all.
            Boolean pkmShiny = req.queryParams("pkmShiny") != null;


            // The exchange is filed under the URL's user id, which the check above forces to equal
            // the session user.
            int result = ExchangeCore.createNewExchange(id, Integer.parseInt(req.queryParams("dataId")),pkmName,pkmLvl,pkmShiny);
            InitiateExchange exchangeStatus = InitiateExchange.values()[result];

            switch (exchangeStatus) {
                case ERROR:
                    Spark.halt(500,"Server error, please try again later");
                case SUCCESS:
                    resp.redirect("/user/"+String.valueOf(userId));
                    break;

                case INCORRECTPKM:
                    Spark.halt(422,"This pokemon doesn't exist");
                case INCORRECTLVL:
                    Spark.halt(422,"Non valid level");
            }

            return null;
        });

        Spark.get("/exchange/:id",(req,resp) -> {
           return ExchangeGUI.getExchangeById(Integer.parseInt(req.params(":id")));
        });

        Spark.get("/user/:id/exchangeOut",(req,res) -> {

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            int userId = req.session().attribute("user_id");
            int id = Integer.parseInt(req.params(":id"));

            // The boolean tells the page whether the viewer owns the list, for example true when
            // user 7 opens /user/7/exchangeOut.
            return ExchangeGUI.exchangeOut(id,userId==id);
        });

        Spark.get("/user/:id/exchangeIn",(req,res) -> {

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            int userId = req.session().attribute("user_id");
            int id = Integer.parseInt(req.params(":id"));

            // Incoming offers are private, unlike the outgoing list above, which any logged-in
            // user may view.
            if (req.session().attribute("user_id") != null && userId != id){
                Spark.halt(401,"You are not welcome here");
            }

            return ExchangeGUI.exchangeIn(id);
        });

        Spark.post("/exchange/:id/offer",(req,resp)->{

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            // dataId is parsed straight away, so the request must carry it or parseInt throws.
            return ExchangeGUI.getExchangeOffer(Integer.parseInt(req.params(":id")),Integer.parseInt(req.queryParams("dataId")));
        });

        Spark.post("/exchange/:id/accepted",(req,res) ->{

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            ExchangeEntity exchange = ExchangeCore.getExchangeById(Integer.parseInt(req.params(":id")));
            // When the exchange names a second user, only that user may accept it; with no second
            // user set, or no exchange found, any logged-in user goes on.
            if (exchange != null && exchange.getUser2() != null && !req.session().attribute("user_id").equals(exchange.getUser2().getLogin())){
                Spark.halt(401,"You are not welcome here");
            }

            // Without dataId the stored exchange is carried out as is; with dataId the caller
            // gives their own Pokémon for an open offer.
            if (req.queryParams("dataId") == null){

                Boolean success = ExchangeCore.doExchange(Integer.parseInt(req.params(":id")));

                if (success){
                    // /userRedirect in turn sends the user to their own profile.
                    res.redirect("/userRedirect");
                }
                else {
                    Spark.halt(500,"The exchange failed");
                }
            }
            else {
                int userId = req.session().attribute("user_id");
                // The offered Pokémon must belong to the session user, so nobody can trade away
                // someone else's Pokémon.
                if (!PokemonCore.isPokemonOwnedByUser(userId,Integer.parseInt(req.queryParams("dataId")))){
                    Spark.halt(401,"You are not welcome here");
                }
                Boolean success = ExchangeCore.doExchange(Integer.parseInt(req.params(":id")),Integer.parseInt(req.queryParams("dataId")),userId);

                if (success){
                    res.redirect("/userRedirect");
                }
                else {
                    Spark.halt(500,"The exchange failed");
                }
            }
            return null;
        });

        Spark.post("/exchange/:id/refused",(req,res)->{

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            int userId = req.session().attribute("user_id");
            ExchangeEntity exchange = ExchangeCore.getExchangeById(Integer.parseInt(req.params(":id")));
            // Either side of the exchange may refuse it; a missing exchange skips this check and
            // is left to refuseExchange.
            if (exchange != null && exchange.getUser1().getLogin() != userId && (exchange.getUser2() == null || exchange.getUser2().getLogin() != userId)){
                Spark.halt(401,"You are not welcome here");
            }

            Boolean success = ExchangeCore.refuseExchange(Integer.parseInt(req.params(":id")));

            if (success){
                res.redirect("/userRedirect");
            }
            else {
                Spark.halt(500,"An error occured");
            }
            return null;
        });

        Spark.post("/exchange/:id/canceled",(req,res)->{

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            int userId = req.session().attribute("user_id");
            ExchangeEntity exchange = ExchangeCore.getExchangeById(Integer.parseInt(req.params(":id")));
            // Cancelling uses the same participant check and the same refuseExchange call as
            // refusing, so both end the exchange the same way.
            if (exchange != null && exchange.getUser1().getLogin() != userId && (exchange.getUser2() == null || exchange.getUser2().getLogin() != userId)){
                Spark.halt(401,"You are not welcome here");
            }

            Boolean success = ExchangeCore.refuseExchange(Integer.parseInt(req.params(":id")));

            if (success){
                res.redirect("/userRedirect");
            }
            else {
                Spark.halt(500,"An error occured");
            }
            return null;
        });



        // Connexion
        Spark.post("/signup",(req,resp)-> {

            // All three fields must be filled before the mail is looked up and the user is
            // created.
            if (req.queryParams("pseudo").isEmpty() || req.queryParams("userpwd").isEmpty() || req.queryParams("usermail").isEmpty()){
                Spark.halt(422,"Please enter information");
            }

            if (UserCore.userEmailExist(req.queryParams("usermail"))){
                Spark.halt(422,"This mail is already registered");
            }
            else {
                // createUser returns null on failure; any other result means the account exists
                // and the browser is sent back to the index to log in.
                if(UserCore.createUser(req.queryParams("pseudo"), req.queryParams("userpwd"),req.queryParams("usermail")) == null){
                    Spark.halt(500,"An error occured");
                }
                else {
                    resp.status(201);
                    resp.redirect("/");
                }
            }

            return null;
        });

        Spark.post("/login",(req,resp) ->{

            // The password comes first and the mail second here, while getUserIdByMail below needs
            // only the mail.
            int result = UserCore.login(req.queryParams("userpwd"),req.queryParams("usermail"));
            Login loginStatus = Login.values()[result];

            switch (loginStatus) {
                case ERROR:
                    Spark.halt(500,"Server error, please try again later");
                    break;

                case SUCCESS:
                    // userId is declared in this case and reused in FIRSTCO, since all cases of a
                    // switch share one scope.
                    int userId =  UserCore.getUserIdByMail(req.queryParams("usermail"));
                    req.session().attribute("user_id",userId);
                    resp.redirect("/user/"+String.valueOf(userId));

                    break;

                case FIRSTCO:
                    userId =  UserCore.getUserIdByMail(req.queryParams("usermail"));
                    req.session().attribute("user_id",userId);
                    // A first login also sets the one-time flag read by the starter page and goes
                    // straight there instead of to the profile.
                    req.session().attribute("firstco","true");
                    resp.redirect("/user/"+String.valueOf(userId)+"/newPkm");
                    break;

                case INCORRECT:
                    Spark.halt(422,"Incorrects informations");
                    break;
            }

            return null;
        });

        Spark.post("/lvlup",(req,resp) -> {

            if (req.session().attribute("user_id") == null){
                Spark.halt(401,"You must login to do that");
            }

            int userId = req.session().attribute("user_id");
            int id = Integer.parseInt(req.queryParams("userid"));

            // Both the user id and the Pokémon must match the session user, so for example user 7
            // cannot level up user 9's Pokémon.
            if (userId != id || !PokemonCore.isPokemonOwnedByUser(id,Integer.parseInt(req.queryParams("dataId")))){
                Spark.halt(401,"You are not welcome here");
            }

            // The user's level-up allowance is checked through UserCore.lvlup before the Pokémon
            // is touched, and false ends the request with 202.
            if (UserCore.lvlup(id)){
                int result = PokemonCore.lvlUpPokemonById(Integer.parseInt(req.queryParams("dataId")));
                Base lvlUpStatus = Base.values()[result];

                switch (lvlUpStatus) {
                    case ERROR:
                        Spark.halt(500,"Server error, please try again later");
                        break;
                    case SUCCESS:
                        resp.redirect("/user/"+String.valueOf(id));
                        break;
                    case FAILURE:
                        // A Pokémon already at the top level ends the request with 202 and a
                        // message instead of a redirect.
                        Spark.halt(202,"Already max level");
                }
            }
            else {
                Spark.halt(202,"You don't have any lvl up left");
            }

            return null;
        });
    }
}
